/*
 * Sends one string of data to a server over TLS, trying up to three addresses in turn: the address
 * last stored in Start, then IPSERVER/PORTA, then IPSERVER2/PORTA2 from the properties. Whichever
 * server accepts is saved back into Start with setIpPorta, so the next call starts there, while a
 * stored address that fails is cleared. Once connected, the CNPJCLIENTE value and the
 * MSTP.DADOSINFRA message code go first, then the data; the result is true when all writes finish,
 * and false when no server accepts or sending fails.
 */
package com.dorrotec.transfer.client_infra.util;

import com.dorrotec.transfer.client_infra.Start;
import com.dorrotec.transfer.util.MSTP;
import com.dorrotec.transfer.util.logger.LoggerMan;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.UnknownHostException;
import java.util.Properties;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class EnviaDados {

	public boolean enviaDadosParaServidor(String dados, Properties props,
			LoggerMan logger,Start st) {
		//Acessa o IP caso ele tenha sucesso, senao tentara o pricipal e depois o secundario
		
		
		// Instancia um socket "factory", ou seja, o método getDefault
		// retorna um socket de comunicação.
		SSLSocketFactory sslsocketfactory = (SSLSocketFactory) SSLSocketFactory
				.getDefault();
		SSLSocket s = null;
		// Set once a connection succeeds; each later attempt runs only while it is still false.
		Boolean b = false;
		//Testa o ip de conexao
		if (st.getIp() != null) {
		try {
			logger.getLog().info(
					"Tentando conexao com o server "
							+ st.getIp()
							+ ":" + st.getPorta());
			s = (SSLSocket) sslsocketfactory.createSocket(
					st.getIp(), st.getPorta());
			 logger.getLog().info("Conectado com sucesso!");
			b = true;
		} catch (IOException e) {
			// Clearing the stored address makes the next call start from the primary server.
			st.setIpPorta(null,0);
			logger.getLog().fatal(
					"Erro ao conectar no SERVER "
							+ props.getProperty("IPSERVER") + ":"
							+ props.getProperty("PORTA"));
			System.out.println(e);
		}
		}
		if (b==false) {
			//Testa o servidor princpipal
			try {
				logger.getLog().info(
						"Tentando conexao com o server principal "
								+ props.getProperty("IPSERVER") + ":"
								+ props.getProperty("PORTA"));
				s = (SSLSocket) sslsocketfactory.createSocket(props
						.getProperty("IPSERVER"), Integer.parseInt(props
						.getProperty("PORTA")));
				 logger.getLog().info("Conectado com sucesso!");
				 b = true;
				 // Recorded only after the socket opens, so Start is given an address that just
				 // accepted a connection.
				 st.setIpPorta(props
							.getProperty("IPSERVER"), Integer.parseInt(props
									.getProperty("PORTA")));
			//Informa se nao conseguiu conexao
			} catch (IOException e) {
				logger.getLog().fatal(
						"Erro ao conectar no SERVER principal "
								+ props.getProperty("IPSERVER") + ":"
								+ props.getProperty("PORTA"));
				System.out.println(e);
			}

		}
		//Caso o principal nao suba testara o secundario
		if (b==false) {
			//Tenta conectar no secundario
			try {
				logger.getLog().info(
						"Abrindo a conexao com o server secundário "
								+ props.getProperty("IPSERVER2") + ":"
								+ props.getProperty("PORTA2"));
				s = (SSLSocket) sslsocketfactory.createSocket(props
						.getProperty("IPSERVER2"), Integer.parseInt(props
						.getProperty("PORTA2")));
				 logger.getLog().info("Conectado com sucesso!");
				 st.setIpPorta(props
							.getProperty("IPSERVER2"), Integer.parseInt(props
									.getProperty("PORTA2")));
			} catch (IOException e) {
				logger.getLog().fatal(
						"Erro ao conectar no SERVER secundario "
								+ props.getProperty("IPSERVER2") + ":"
								+ props.getProperty("PORTA2"));
				System.out.println(e);
				
				// All candidates failed, so nothing is sent.
				return false;
			}

		}
		//Manda os dados  para o servidor
		try {
			ObjectOutputStream output = new ObjectOutputStream(s
					.getOutputStream());
			// The identifier and the message code are flushed before the input stream is opened,
			// so the server can read them before it answers.
			output.writeObject(props.getProperty("CNPJCLIENTE"));
			output.writeByte(MSTP.DADOSINFRA);
			output.flush();
			// Opening an ObjectInputStream reads the server's stream header, which blocks until
			// the server has set up its own output stream; the reader itself is not kept.
			new ObjectInputStream(s.getInputStream());
			output.writeObject(dados);
			output.flush();

		} catch (NumberFormatException e) {
			b = false;
			logger.getLog().fatal(
					"Erro ao conectar no SERVER "
							+ props.getProperty("IPSERVER") + ":"
							+ props.getProperty("PORTA"));
			return false;
		} catch (UnknownHostException e) {
			s = null;
			logger.getLog().fatal(
					"Erro ao conectar no SERVER "
							+ props.getProperty("IPSERVER") + ":"
							+ props.getProperty("PORTA"));
			return false;
		} catch (IOException e) {
			// The connected socket is closed before it is dropped.
			try {
				s.close();
			} catch (IOException e2) {
			}
			s = null;
			logger.getLog().fatal(
					"Erro ao conectar no SERVER "
							+ props.getProperty("IPSERVER") + ":"
							+ props.getProperty("PORTA"));
			return false;
		}

		try {
			// The socket is closed after a successful send; a failure here is only printed, and
			// the method still returns true.
			s.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return true;
	}
}
