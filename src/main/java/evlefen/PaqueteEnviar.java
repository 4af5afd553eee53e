/*
 * Serializable carrier of a sender name, an IP string and message text; the test fills it and
 * writes it whole with ObjectOutputStream to port 9090.
 */
package evlefen;

import java.io.Serializable;

public class PaqueteEnviar implements Serializable {
	
	private String nombre, ip, mensaje;

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getMensaje() {
		return mensaje;
	}

	public void setMensaje(String mensaje) {
		this.mensaje = mensaje;
	}

}
