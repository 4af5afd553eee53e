package evlefen;

import java.awt.BorderLayout;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import javax.swing.JFrame;
import javax.swing.JTextArea;

/**
 * Relay that reads one packet per connection on port 9090, logs it, and forwards it to the
 * packet's address on port 9999.
 */
class marco_servidor extends JFrame implements Runnable {
	
	private JTextArea historial;
	
	public marco_servidor() {
		setTitle("Servidor");
		setBounds(500, 100, 300, 500); // (ubicacion horizontal, ubicacion vertical, tamaño horizontal, tamaño vertical).
		
		historial = new JTextArea(20, 20);
		add(historial, BorderLayout.CENTER);
		setVisible(true);
		
		Thread hilo = new Thread(this);
		hilo.start();

	}
	
	@Override
	public void run() {
		
		try (ServerSocket servidor = new ServerSocket(9090)) { //Se crea el server y se queda escuchando el puerto 9090
			
		while(true) {
			
			Socket conexionentrante; //Conexión entrante
			
			ObjectInputStream objetorecibido; //Lee el flujo de la nueva conexión, se lee el objeto
			
			PaqueteEnviar paquetenuevo;
			
			conexionentrante = servidor.accept();
			
			objetorecibido = new ObjectInputStream (conexionentrante.getInputStream());
			// A rejected class throws outside the inner try, ending the whole accept loop.
			objetorecibido.setObjectInputFilter(ObjectInputFilter.Config.createFilter("evlefen.PaqueteEnviar;java.lang.String;!*"));
			paquetenuevo = (PaqueteEnviar) objetorecibido.readObject();
			
			historial.append("\n" + paquetenuevo.getNombre() +": " +paquetenuevo.getMensaje());
			
			// Port 9999 must match the listener in Lamina_chat.
			try (Socket clientemensaje = new Socket(paquetenuevo.getIp(), 9999)) {
			
			ObjectOutputStream envionuevo = new ObjectOutputStream(clientemensaje.getOutputStream());
			envionuevo.writeObject(paquetenuevo);
			
			clientemensaje.close();
			} catch (IOException e) { //Destinatario desconectado: se sigue escuchando
				e.printStackTrace();
			}
			
			conexionentrante.close();
		}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
			
	}
	
}
