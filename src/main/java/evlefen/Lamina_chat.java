/*
 * Builds a private-chat panel that sends and receives messages through a relay server. Pressing
 * the button opens a connection to port 9090 and writes one serialized packet holding the message,
 * the destination typed in the address field and the nickname, then closes the connection. A
 * background thread started by the constructor accepts connections on port 9999. It reads one
 * filtered packet from each and appends "name: message" to the history area, which the button
 * handler also appends to.
 */
package evlefen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class Lamina_chat extends JPanel implements Runnable{
	
	private JTextField txtdireccion, txtmensaje; 
	private JButton jbenviar;
	private JLabel jlname, jltitle;
	private JTextArea jthistorial;

	/**
	 * The listener thread starts as soon as the panel is built; if port 9999 cannot be bound, run
	 * prints the exception and the thread ends.
	 */
	public Lamina_chat(String nick) {
		jlname = new JLabel(nick);
		add(jlname);
		jltitle = new JLabel("Chat privado");
		add(jltitle);
		txtdireccion = new JTextField("192.168.2.1"); //ip del destinatario del mensaje
		add(txtdireccion);
		jthistorial = new JTextArea(20, 20);
		add(jthistorial);
		txtmensaje = new JTextField(20);
		add(txtmensaje);
		jbenviar = new JButton("Enviar" );
		jbenviar.addActionListener(new enviarmensaje());
		add(jbenviar);
		
		Thread hilo = new Thread(this);
		hilo.start();

	}
	
	private class enviarmensaje implements ActionListener{

		@Override
		public void actionPerformed(ActionEvent e) {
			
			// The host is read from the system property servidor, with a fixed default; each press
			// opens a new connection.
			try (Socket puertoreceptor = new Socket(System.getProperty("servidor", "192.168.1.151"), 9090)) {
				
				ObjectOutputStream paqueteenviar = new ObjectOutputStream(puertoreceptor.getOutputStream());// flujo para enviar el paquete al servidor
				
				PaqueteEnviar objetoenvio = new PaqueteEnviar();
				
				objetoenvio.setMensaje(txtmensaje.getText());
				objetoenvio.setIp(txtdireccion.getText());
				objetoenvio.setNombre(jlname.getText());
				
				paqueteenviar.writeObject(objetoenvio);
				
				jthistorial.append("\n" + txtmensaje.getText() );
				txtmensaje.setText("");
				
				puertoreceptor.close(); //cerramos los flujos de conexion
				paqueteenviar.close();
				
				
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			
		}		
		
	}

	@Override
	public void run() {
		
		try (ServerSocket puertoescucha = new ServerSocket(9999)) { //Se crea cuando inicializa el hilo
			
		while(true) {
			
			Socket conexionentrante;
			
			PaqueteEnviar objetomensaje;
			
			conexionentrante = puertoescucha.accept();

			ObjectInputStream recibido = new ObjectInputStream(conexionentrante.getInputStream());
			// Only PaqueteEnviar and String may be deserialized; any other class makes readObject
			// throw, which leaves the loop and stops listening.
			recibido.setObjectInputFilter(ObjectInputFilter.Config.createFilter("evlefen.PaqueteEnviar;java.lang.String;!*"));

			
			objetomensaje =  (PaqueteEnviar) recibido.readObject();
			
			jthistorial.append("\n" + objetomensaje.getNombre() + ": " + objetomensaje.getMensaje()); 
			
			
			
			conexionentrante.close();
		}
		} catch (IOException e) {
		
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			
			e.printStackTrace();
		}
		
	}

}
