package com.dorrotec.transfer.util.conexao;

import com.dorrotec.transfer.util.AbreProperties;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Holds the destination connection built from a properties file.
 */
public class ConexaoIntegracao {



	private Conexao connDst = null;
	

	public ConexaoIntegracao(String conDst) throws IOException,
			ClassNotFoundException, SQLException {

		connDst = getConnection(conDst);
		
	}

	public ConexaoIntegracao() {

	}

	public Conexao getConexaoDestino() {
		return connDst;
	}

	
	/**
	 * Metodo utilizado para obter uma conexao com o banco.
	 * 
	 * @return Conexao
	 */
	private Conexao getConnection(String arquivo) throws IOException,
			ClassNotFoundException, SQLException {

		// Reads the keys LOGIN, SENHA, URL and DRIVER. An absent key reaches Conexao as null.
		Properties props = new AbreProperties(arquivo).getProperties();

		Conexao wsConn = new Conexao(props.getProperty("LOGIN"), props
				.getProperty("SENHA"), props.getProperty("URL"), props
				.getProperty("DRIVER"));

		return wsConn;

	}

	
	protected PreparedStatement loadParametros(String sql, Object[] params,
			Connection conn) throws SQLException, Exception {

		PreparedStatement pstmt = null;
		
		if (params != null){
			// A two-element array whose second element equals the Integer TYPE_SCROLL_SENSITIVE
			// (1005) is a marker, not data. It prepares a scrollable read-only statement and binds
			// nothing. A Long 1005 or a null would not match.
			if (params.length==2 && params[1] != null && params[1].equals(ResultSet.TYPE_SCROLL_SENSITIVE)){
				pstmt = conn.prepareStatement(sql,ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_READ_ONLY);
				params = null;
			} 
			else {
				pstmt = conn.prepareStatement(sql);
			}
		} 
		else {
			pstmt = conn.prepareStatement(sql);
		} 
		
		if (params == null)
			return pstmt;
		/*
		 * Se o metodo recebeu parametros entao
		 * precisamos carregar a colecao e efetua
		 * o prepareStatement.
		 */
		// On a binding error the statement is closed before the error goes on.
		try {
			pstmt = loadParametros(pstmt, params);
		} catch (Exception e) {
			pstmt.close();
			throw e;
		}
		return pstmt; 
	}
	
	/**
	 * Metodo que agrupa os parametros de instrucao a ser executada
	 * 
	 * @param pstmt -
	 *            Uma instrucao de acesso ao banco de dados
	 * @param params -
	 *            Colecao de objetos
	 * @return Retorna o conteudo passado na pstmt ou ja modificado de acordo
	 *         com a colecao de parametros passada.
	 * @throws SQLException -
	 *             Exception contento o erro de objeto
	 * @throws Exception -
	 *             Exception padrao
	 * 
	 */
	protected PreparedStatement loadParametros(PreparedStatement pstmt, Object[] params)
			throws SQLException, Exception {
		
		for (int i = 0; i < params.length; i++) {
			// An exception while binding a Blob goes to the caller. The Blob length is cast to int.
			if (params[i] instanceof Blob) {
				try {
					Blob blob = (Blob) params[i];
					if (blob == null)
						pstmt.setNull(i + 1, java.sql.Types.BLOB);
					else
						pstmt.setBinaryStream(i + 1, blob.getBinaryStream(),
								(int) blob.length());
				} catch (Exception e) {
					throw e;
				}

			} else if (params[i] instanceof byte[]) {
				// A byte array is bound as a stream of its full length.
				ByteArrayInputStream bain = new ByteArrayInputStream(
						(byte[]) params[i]);
				pstmt.setBinaryStream(i + 1, bain, ((byte[]) params[i]).length);
			} else {
				// JDBC placeholders start at 1, so params[i] fills placeholder i + 1.
				pstmt.setObject(i + 1, params[i]);
			}
		
		}
		
		return pstmt;
	}

	
	public Conexao getConnDst() {
		return connDst;
	}

	/**
	 * Replaces connDst without closing the previous connection.
	 */
	public void setConnDst(String propFile) throws IOException, ClassNotFoundException, SQLException {
		this.connDst = getConnection(propFile);
	}
}
