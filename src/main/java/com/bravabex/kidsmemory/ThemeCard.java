package com.bravabex.kidsmemory;

/**
 * Classe che descrive un tema di un gruppo di carte. ad esempio il tema
 * auto,moto,barche. Contiene il radice baseName della carta, e il numcard che
 * descrive quando carte possiede il tema
 * 
 */

public class ThemeCard {
	/**
	 * Nome base del tema.
	 */
	String baseName;
	/**
	 * Numero carte in possesso di questo tema
	 */
	int numCard = 0;

	/**
	 * Both the base name and the card count are fixed once the theme is constructed.
	 */
	public ThemeCard(String base, int num) {
		baseName = base;
		numCard = num;
	}

	public String getBaseName() {
		return baseName;
	}

	public int getNumCard() {
		return numCard;
	}

}
