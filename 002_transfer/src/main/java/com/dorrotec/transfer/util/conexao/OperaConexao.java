package com.dorrotec.transfer.util.conexao;

import java.io.ByteArrayInputStream;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * JDBC helpers that work on a Connection passed in. The caller owns that connection and its
 * transaction.
 */
public abstract class OperaConexao {


	/**
	 * Metodo utilizado para realizar commit na conexao.
	 */
	public void commit(Connection conn) throws SQLException {
		// Commit failures go to the caller, as rollback's do.
		try {
			conn.commit();
		} catch (SQLException e) {
			throw e;
		}
	}

	/**
	 * Metodo utilizado para dar rollback na conexao.
	 */
	public void rollback(Connection conn) throws SQLException, Exception {
		conn.rollback();
	}


	/**
	 * Metodo criado para executar qualquer instrucao SQL.
	 *
	 * @return ResultSet
	 */
	protected ResultSet executaInstrucao(String sql, Object[] params, Connection conn) throws SQLException, Exception {
		PreparedStatement pstmt = null;
		ResultSet rs;
		
		pstmt = loadParametros(sql, params, conn);
		
		rs = executa(sql, pstmt);

		return rs;
	}
	
	/**
	 * Metodo que executa o PreparedStatement; retorna o ResultSet
	 * apenas para consultas.
	 *
	 * @return ResultSet
	 */

	protected ResultSet executa(String sql, PreparedStatement pstmt)
		throws SQLException, Exception {


		// Null or empty SQL returns null without executing.
		ResultSet rs = null;

		//se nao foi passada nenhuma instrucao, retorna null
		if (sql== null || "".equals(sql))
			return rs;

		// verifica a instrucaoS
		if (sql.trim().toUpperCase().startsWith("SELECT") ||
		    sql.trim().toUpperCase().startsWith("EXEC WSNEXTVAL")
		    )
			// A failed query closes its statement before the error goes on.
			try {
				rs = pstmt.executeQuery();
			} catch (SQLException e) {
				pstmt.close();
				throw e;
			}
		else {
			try {
				pstmt.execute();
				//valida este procedimento de close normal
				pstmt.close();
			}
			catch (SQLException e) {
				pstmt.close();
				// The SQLException is rethrown as a plain Exception with its message only. The
				// original exception is not attached.
				throw new Exception("ERRO NA EXECUCAO DA SQL - " + e.getMessage());
			}
		}
		return rs;
	}
	
	/**
	 * Metodo que executa a instrucao pelo Statement; retorna o ResultSet
	 * apenas para consultas.
	 *
	 * @return ResultSet
	 */

	protected ResultSet executa(String sql, Statement st)
		throws Exception {


		ResultSet rs = null;

		//se nao foi passada nenhuma instrucao, retorna null
		if (sql== null || "".equals(sql))
			return rs;

		// verifica a instrucaoS
		if (sql.trim().toUpperCase().startsWith("SELECT") ||
		    sql.trim().toUpperCase().startsWith("EXEC WSNEXTVAL")
		    )
			rs = st.executeQuery(sql);
		else {
			// Same split as the PreparedStatement version. Here the SQL text runs directly on the
			// Statement.
			try {
				st.executeUpdate(sql);
				//valida este procedimento de close normal
				st.close();
			}
			catch (SQLException e) {
				st.close();
				throw new Exception("ERRO NA EXECUCAO DA SQL - " + e.getMessage());
			}
		}
		return rs;
	}

	protected PreparedStatement loadParametros(String sql, Object[] params,
			Connection conn) throws SQLException, Exception {

		PreparedStatement pstmt = null;
		
		if (params != null){
			// The marker rule is the same as in ConexaoIntegracao: {x, 1005} prepares a scrollable
			// read-only statement and binds nothing.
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
	 * Metodo que cria um Statement na conexao informada.
	 * 
	 * @param conn -
	 *            Conexao com o banco de dados
	 * @return Statement criado
	 * @throws SQLException -
	 *             Exception contento o erro de objeto
	 * 
	 */
	protected Statement loadParametros(Connection conn)
			throws SQLException {

		Statement st = null;
		st = conn.createStatement();

		return st; 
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
		
		// Placeholders start at 1. Blob errors go to the caller, and byte arrays are bound as
		// streams.
		for (int i = 0; i < params.length; i++) {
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
				ByteArrayInputStream bain = new ByteArrayInputStream(
						(byte[]) params[i]);
				pstmt.setBinaryStream(i + 1, bain, ((byte[]) params[i]).length);
			} else {
				pstmt.setObject(i + 1, params[i]);
			}
		
		}
		
		return pstmt;
	}

	/**
	 * Metodo que monta uma String com os parametros, cada um entre colchetes.
	 * 
	 * @return String
	 */

	protected String arr2String(Object[] params) {

		// {1, null, "x"} gives "[1] [null] [x] ", with a trailing space.
		StringBuilder s = new StringBuilder();
		
		for (int i = 0; i < params.length; i++){
			s.append("[" + params[i] + "] ");
		}

		return s.toString();
	}

}
