/*
 * Runs the chat server and client windows inside one JVM by calling their main methods, then finds
 * their Swing windows and components by class and by position. iniciar runs once and starts the
 * server. It sends a raw packet to port 9090, starts the client, answers its prompt with "Ana" and
 * puts the loopback address in the client's first text field. Tests run in name order and share
 * the static handles, so each history keeps text from earlier tests. Asynchronous effects are
 * polled through esperar.
 */
package evlefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Window;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// Un solo servidor y una sola lamina por JVM: los puertos 9090 y 9999 son fijos.
// Las ventanas se comprueban antes de enviar (la del servidor, al abrirla): cada mensaje que llega a un historial vuelve a distribuir su ventana.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ChatTest {

	private static marco_servidor servidor;
	/**
	 * Captured in iniciar before any packet is sent, so the size is the one first laid out.
	 */
	private static Dimension historialServidor;
	private static Marco_chat marco;
	private static Lamina_chat lamina;

	@BeforeClass
	public static void iniciar() throws Exception {
		System.setProperty("servidor", "127.0.0.1");
		// No wait comes before the lookup, so get(0) throws if no marco_servidor window is showing
		// once main returns.
		Servidor.main(new String[0]);
		servidor = buscar(marco_servidor.class).get(0);
		historialServidor = buscar(servidor, JTextArea.class).get(0).getSize();
		// Un mensaje para un destinatario aun sin cliente: el servidor sigue escuchando (enviarLlegaAlServidor).
		esperar(ChatTest::enviarSinCliente);
		esperar(() -> historial(servidor).contains("\nLuis: sin cliente"));
		// Started on its own thread so this thread can go on to find and answer the JOptionPane
		// the client shows.
		new Thread(() -> Cliente.main(new String[0])).start();
		esperar(() -> !buscar(JOptionPane.class).isEmpty());
		SwingUtilities.invokeAndWait(() -> {
			JOptionPane pregunta = buscar(JOptionPane.class).get(0);
			// The input is set before the OK value, so it is already in place when the pane is
			// answered.
			pregunta.setInputValue("Ana");
			pregunta.setValue(JOptionPane.OK_OPTION);
		});
		esperar(() -> !buscar(Marco_chat.class).isEmpty());
		marco = buscar(Marco_chat.class).get(0);
		lamina = buscar(marco, Lamina_chat.class).get(0);
		// Index 0 is the address field; index 1 is the message field that enviar fills.
		buscar(lamina, JTextField.class).get(0).setText("127.0.0.1");
	}

	@Test
	public void abreElServidorConSuHistorial() {
		assertTrue(buscar(servidor, JTextArea.class).get(0).isShowing());
		assertTrue(historialServidor.width > 0 && historialServidor.height > 0);
	}

	@Test
	public void abreElClienteConSuNombreYSusCampos() {
		assertTrue(marco.isShowing());
		assertEquals("Ana", buscar(lamina, JLabel.class).get(0).getText());
		for (Component componente : lamina.getComponents()) {
			assertTrue(componente.getWidth() > 0 && componente.getHeight() > 0);
		}
	}

	@Test
	public void enviarLlegaAlServidor() throws Exception {
		enviar("hola");
		// doClick ran inside invokeAndWait, so the cleared field and the local history can be
		// checked at once, while the server history must be polled.
		assertEquals("", buscar(lamina, JTextField.class).get(1).getText());
		assertTrue(historial(lamina).contains("\nhola"));
		esperar(() -> historial(servidor).contains("\nAna: hola"));
	}

	@Test
	public void clienteRecibeCadaMensajeEnOrden() throws Exception {
		enviar("uno");
		// Waiting for "uno" before sending "dos" lets indexOf compare where each one arrived.
		esperar(() -> historial(lamina).contains("\nAna: uno"));
		enviar("dos");
		esperar(() -> historial(lamina).contains("\nAna: dos"));
		assertTrue(historial(lamina).indexOf("Ana: uno") < historial(lamina).indexOf("Ana: dos"));
	}

	private static void enviar(String mensaje) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			buscar(lamina, JTextField.class).get(1).setText(mensaje);
			buscar(lamina, JButton.class).get(0).doClick();
		});
	}

	// Envia un paquete como Lamina_chat; false mientras el servidor aun no escucha.
	private static boolean enviarSinCliente() {
		// Closing the stream also closes the socket.
		try (ObjectOutputStream salida = new ObjectOutputStream(new Socket("127.0.0.1", 9090).getOutputStream())) {
			PaqueteEnviar paquete = new PaqueteEnviar();
			paquete.setNombre("Luis");
			paquete.setIp("127.0.0.1");
			paquete.setMensaje("sin cliente");
			salida.writeObject(paquete);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	private static String historial(Container contenedor) {
		return buscar(contenedor, JTextArea.class).get(0).getText();
	}

	// Las ventanas visibles de esa clase y los componentes de esa clase que hay en ellas.
	private static <T> List<T> buscar(Class<T> clase) {
		List<T> encontrados = new ArrayList<>();
		for (Window ventana : Window.getWindows()) {
			if (ventana.isShowing()) {
				if (clase.isInstance(ventana)) {
					encontrados.add(clase.cast(ventana));
				}
				// Descends into each showing window, so components inside dialogs are found too.
				encontrados.addAll(buscar(ventana, clase));
			}
		}
		return encontrados;
	}

	private static <T> List<T> buscar(Container contenedor, Class<T> clase) {
		List<T> encontrados = new ArrayList<>();
		// Depth-first order: a component comes before its descendants, which is the order get(0)
		// and get(1) rely on.
		for (Component componente : contenedor.getComponents()) {
			if (clase.isInstance(componente)) {
				encontrados.add(clase.cast(componente));
			}
			if (componente instanceof Container) {
				encontrados.addAll(buscar((Container) componente, clase));
			}
		}
		return encontrados;
	}

	// Espera hasta 10 s a que se cumpla la condicion; la evalua una vez tras cada pausa.
	private static void esperar(BooleanSupplier condicion) throws InterruptedException {
		long limite = System.currentTimeMillis() + 10000;
		boolean cumplida;
		do {
			// The sleep comes before the first check, so even a condition that already holds costs
			// 100 ms; one that never holds is checked about 100 times before assertTrue fails.
			Thread.sleep(100);
			cumplida = condicion.getAsBoolean();
		} while (!cumplida && System.currentTimeMillis() < limite);
		assertTrue(cumplida);
	}
}
