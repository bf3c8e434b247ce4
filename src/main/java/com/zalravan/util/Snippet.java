/*
 * A class whose main method does nothing when run.
 */
package com.zalravan.util;

public class Snippet {

	public static void main(String[] args) {
	}

}
