/*
 * Launches the relay server window and makes closing it end the process.
 */
package evlefen;

import javax.swing.JFrame;

public class Servidor {
	
	public static void main(String[] args) {
		
		marco_servidor marco = new marco_servidor();
		
		marco.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	
		
	}

}
