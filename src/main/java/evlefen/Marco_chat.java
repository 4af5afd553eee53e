/*
 * Asks for a nickname first, then opens the chat window holding a panel built with it.
 */
package evlefen;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class Marco_chat extends JFrame{
	public Marco_chat () {
		setTitle("Chat abascal");
		setBounds(100, 100, 300, 500);
		
		Lamina_chat lamina = new Lamina_chat(JOptionPane.showInputDialog("Ingresa un nombre"));
		add(lamina);
		setVisible(true);

	}
}
