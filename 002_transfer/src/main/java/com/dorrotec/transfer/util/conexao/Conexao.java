package com.dorrotec.transfer.util.conexao;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/** 
 * Método estendido para criar conexões no banco de dados
 */
public class Conexao {

	private String login;

	private String password;

	private String url;

	private String driver;

	private Connection conn = null;

	public Conexao() {

	}

	/**
	 * Connects immediately, so the driver and connection errors surface from the constructor.
	 */
	public Conexao(String login, String password, String url, String driver)
			throws ClassNotFoundException, SQLException {
		this.login = login;
		this.password = password;
		this.url = url;
		this.driver = driver;

		criaConexao();

	}

	/**
	 * Reuses the open connection. If it was closed, it drops the reference and recurses once to
	 * open a new one. Class.forName loads the driver class before DriverManager is asked.
	 */
	public Connection criaConexao() throws ClassNotFoundException, 
	                                       SQLException {

		if (conn == null) {

			Class.forName(driver);

			conn = DriverManager.getConnection(url, login, password);

		} else if (conn.isClosed()) {
			conn = null;

			// conexao fechada: abre uma nova
			return criaConexao();
		}

		// Auto-commit is switched off on every call, so callers must commit. A driver that refuses
		// this is silently left as it was.
		try {
			conn.setAutoCommit(false);
		} catch (Exception e) {
		}

		return conn;

	}

	/**
	 * Metodo utilizado para fechar a conexao.
	 */
	public void fechaConexao() throws SQLException {
		// Close errors are swallowed. conn is kept, so a later criaConexao sees isClosed and
		// reopens.
		if (conn != null) {
			try {
				conn.close();
			} catch (SQLException e) {
			}
		}
	}

	/**
	 * metodo setado para atribuir variaveis globais.
	 * 
	 * @param driver
	 * String
	 */

	public void setDriver(String driver) {
		this.driver = driver;
	}

	/**
	 * metodo setado para atribuir variaveis globais.
	 */

	public void setLogin(String login) {
		this.login = login;
	}

	/**
	 * metodo setado para atribuir variaveis globais.
	 * 
	 * @param password
	 * String
	 */

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * metodo setado para atribuir variaveis globais.
	 * 
	 * String
	 */

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Metodo utilizado para pegar a conexao aberta.
	 */
	public Connection getConexao() {
		return conn;
	}


}
