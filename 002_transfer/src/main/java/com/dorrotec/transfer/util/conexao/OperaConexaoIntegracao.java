package com.dorrotec.transfer.util.conexao;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Runs statements on the destination connection. connDst must be set, through the constructor or
 * setConnDst, before any other call.
 */
public class OperaConexaoIntegracao extends OperaConexao {

	private Conexao connDst = null;

	public OperaConexaoIntegracao(String conDst) throws IOException,
			ClassNotFoundException, SQLException {

		ConexaoIntegracao conns = new ConexaoIntegracao(conDst);

		this.connDst = conns.getConexaoDestino();
	}

	public OperaConexaoIntegracao() {

	}

	/**
	 * @param sql -
	 *            Comando sql que irá ser executado na base de Destino
	 * @param params -
	 *            Colecao de objetos que irá alimentar as variaveis de ligacao
	 * @param resultSet -
	 *            Indica se deve retornar o resultSet do comando sql
	 * 
	 * @throws SQLException -
	 *             Erro de SQL
	 * @throws Exception -
	 *             Erro generico
	 */
	public ResultSet preparaInstrucaoDestino(String sql, Object[] params,
			boolean resultSet) throws SQLException, Exception {

		return preparaInstrucaoDestino(sql, params);

	}

	public ResultSet preparaInstrucaoDestino(String sql, Object[] params)
			throws SQLException, Exception {

		return super.executaInstrucao(sql, params, connDst.getConexao());

	}
	
	/**
	 * Uses the same connection as preparaInstrucaoDestino, so log statements share its transaction
	 * and its commit or rollback.
	 */
	public ResultSet preparaInstrucaoLog(String sql, Object[] params)
			throws SQLException, Exception {

		return super.executaInstrucao(sql, params, connDst.getConexao());

	}

	public ResultSet preparaInstrucaoDestino(String sql) throws SQLException,
			Exception {

		// Prepared with no bound values. Whether a ResultSet comes back depends only on the SQL
		// prefix.
		return (executa(sql, loadParametros(sql, null, connDst.getConexao())));
	}

	/*
	 *  Executa a consulta no banco sem atualizar o LOG
	 */
	public ResultSet preparaInstrucaoDestinoSLog(String sql) throws SQLException,
			Exception {

		// Runs exactly as preparaInstrucaoDestino(String).
		return (executa(sql, loadParametros(sql, null, connDst.getConexao())));
	}


	/**
	 * Metodo utilizado para dar commit na conexao com a base de Destino.
	 */
	public void commitDestino() throws SQLException {

		// Commit errors go to the caller, as rollbackDestino's do.
		super.commit(connDst.getConexao());


	}

	/**
	 * Metodo utilizado para dar rollback conexao com a base de Destino.
	 */
	public void rollbackDestino() throws SQLException, Exception {

		super.rollback(connDst.getConexao());

	}

	/**
	 * Metodo para fechar a conexao com a base de Destino.
	 */
	public void fechaConexaoDestino() throws SQLException {
		// getConexao does not reopen the connection, so calls after this one get the closed
		// connection unless criaConexao runs first.
		connDst.fechaConexao();
	}

	/**
	 * Metodo para fechar as conexoes com as bases de Origem e Destino.
	 */
	public void fechaConexoes() throws SQLException {

		// Only the destination connection is held, so only it is closed.
		fechaConexaoDestino();

	}

	public Conexao getConnDst() {
		return connDst;
	}

	public void setConnDst(Conexao connDst) {
		this.connDst = connDst;
	}


}
