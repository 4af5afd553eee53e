/*
 * Starts the chat client window and makes closing it end the process.
 */
package evlefen;

import javax.swing.JFrame;

public class Cliente {
	
	public static void main(String[] args) {
		
		Marco_chat marco = new Marco_chat();
		
		marco.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		

	}

}
