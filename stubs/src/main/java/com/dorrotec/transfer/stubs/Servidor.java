package com.dorrotec.transfer.stubs;

import com.dorrotec.transfer.util.AbreProperties;
import com.dorrotec.transfer.util.MSTP;
import com.dorrotec.transfer.util.Util;
import com.dorrotec.transfer.util.dados.DadosGerais;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLServerSocketFactory;

/**
 * STAND-IN for the transfer server. The real server is not part of this program; this one speaks
 * what its clients send (Client, session 12, and the monitor's EnviaDados, session 7), with MSTP's
 * codes. Each connection: the client's CNPJ (writeObject) and a session byte, then
 * - 7 (DADOSINFRA): one Util.DadosToByte string: the row is decoded and printed;
 * - 12 (DADOSESTATISTICA), until the client closes: 2 (VALIDAARQUIVO) + the client's CRC table
 *   -> 3 (ATUALIZAARQUIVO) + name -> content of the files that are new or changed here, "REMOVE"
 *   for the client's files this folder does not have; or 4 (ARQUIVOOK) when nothing differs;
 *   5 (ENVIODEDADOS) + row string -> the row is decoded and printed, answered with 6 (DADOSOK).
 * SSL through the JSSE defaults: -Djavax.net.ssl.keyStore / keyStorePassword (stubs/keystore.sh).
 * It listens on this machine only (loopback).
 */
public class Servidor {

	private final int porta;
	private final File servicos;
	private ServerSocket server;
	private Thread aceitador;
	private final List<DadosGerais> recebidos = Collections.synchronizedList(new ArrayList<DadosGerais>());

	/** porta 0 takes any free port; servicos is the folder whose files the clients are synced with. */
	public Servidor(int porta, File servicos) {
		this.porta = porta;
		this.servicos = servicos;
	}

	/** Binds the port and accepts connections in the background; returns the bound port. */
	public int inicia() throws IOException {
		server = SSLServerSocketFactory.getDefault().createServerSocket(porta, 50, InetAddress.getLoopbackAddress());
		aceitador = new Thread(new Runnable() {
			public void run() {
				aceita();
			}
		}, "servidor-" + server.getLocalPort());
		aceitador.setDaemon(true);
		aceitador.start();
		return server.getLocalPort();
	}

	/** Stops accepting; connections already open end when their client closes. */
	public void para() throws IOException {
		server.close();
	}

	/** The rows received (sessions 7 and 12), in order. */
	public List<DadosGerais> getRecebidos() {
		return recebidos;
	}

	private void aceita() {
		while (!server.isClosed()) {
			try {
				final Socket s = server.accept();
				new Thread(new Runnable() {
					public void run() {
						atende(s);
					}
				}).start();
			} catch (IOException e) {
				if (!server.isClosed()) {
					e.printStackTrace();
				}
			}
		}
	}

	private void atende(Socket s) {
		try {
			s.setSoTimeout(120000);
			// The header goes out first: both clients build their ObjectInputStream, which waits
			// for it, before they send the rest.
			ObjectOutputStream out = new ObjectOutputStream(s.getOutputStream());
			out.flush();
			ObjectInputStream in = new ObjectInputStream(s.getInputStream());
			String cnpj = (String) in.readObject();
			byte sessao = in.readByte();
			if (sessao == MSTP.DADOSINFRA) {
				recebe(cnpj, sessao, (String) in.readObject());
			} else if (sessao == MSTP.DADOSESTATISTICA) {
				while (true) {
					byte b;
					try {
						b = in.readByte();
					} catch (EOFException e) {
						break;
					}
					if (b == MSTP.VALIDAARQUIVO) {
						Hashtable<String, String> envio = compara((Hashtable<String, Long>) in.readObject());
						if (envio.isEmpty()) {
							out.writeByte(MSTP.ARQUIVOOK);
						} else {
							out.writeByte(MSTP.ATUALIZAARQUIVO);
							out.writeObject(envio);
						}
						System.out.println("Arquivos para " + cnpj + ": " + (envio.isEmpty() ? "OK" : envio.keySet()));
					} else if (b == MSTP.ENVIODEDADOS) {
						recebe(cnpj, sessao, (String) in.readObject());
						out.writeByte(MSTP.DADOSOK);
					} else {
						System.out.println("Codigo desconhecido de " + cnpj + ": " + b);
						break;
					}
					out.flush();
				}
			} else {
				System.out.println("Sessao desconhecida de " + cnpj + ": " + sessao);
			}
		} catch (Exception e) {
			System.out.println("Conexao encerrada com erro: " + e);
		} finally {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	/** name -> content of this folder's files that the client lacks or has with another CRC; "REMOVE" for the client's extra files. */
	private Hashtable<String, String> compara(Hashtable<String, Long> doCliente) throws IOException {
		Hashtable<String, Long> meus = Util.buscaArquivosCRC(servicos, new Hashtable<String, Long>());
		Hashtable<String, String> conteudos = Util.carregaArquivos(servicos, new Hashtable<String, String>());
		Hashtable<String, String> envio = new Hashtable<String, String>();
		for (Map.Entry<String, Long> e : meus.entrySet()) {
			if (!e.getValue().equals(doCliente.get(e.getKey()))) {
				envio.put(e.getKey(), conteudos.get(e.getKey()));
			}
		}
		for (String nome : doCliente.keySet()) {
			if (!meus.containsKey(nome)) {
				envio.put(nome, "REMOVE");
			}
		}
		return envio;
	}

	private void recebe(String cnpj, byte sessao, String texto) throws IOException, ClassNotFoundException {
		ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.getMimeDecoder().decode(texto)));
		DadosGerais dados = (DadosGerais) ois.readObject();
		recebidos.add(dados);
		System.out.println("Linha de " + cnpj + " (sessao " + sessao + "):\n" + dados);
	}

	/**
	 * Run from 002_transfer/: the port is the first argument or PORTA of
	 * configuracao/client/configuracao.properties; the files are configuracao/server/servicos.
	 */
	public static void main(String[] args) throws Exception {
		int porta = Integer.parseInt(args.length > 0 ? args[0]
				: new AbreProperties("configuracao/client/configuracao.properties").getProperties().getProperty("PORTA"));
		Servidor s = new Servidor(porta, new File("configuracao/server/servicos"));
		s.inicia();
		System.out.println("Servidor substituto na porta " + porta + ", servicos em " + s.servicos.getAbsolutePath());
		s.aceitador.join();
	}
}
