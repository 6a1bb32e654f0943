package com.dorrotec.transfer.util;

/**
 * Shared constants of the transfer protocol. The byte codes must stay unique across all messages.
 */
public abstract class MSTP {

	/***
	 * Versao do Protocolo
	 */
	private static final String version = "2.1";

	/***
	 * Assinatura padrao do MSTP.
	 */
	private static final String syncSignature = "WS$MTPS";

	/***
	 * TamanhMaximo do Buffer(Seguranca)
	 */
	public static final int MAX_BUFFER = 1048576; // 1MB

	/***
	 * TamanhPadrao dos pacotes Json enviados.
	 */
	public static final int DEFAULT_PACKET_SIZE = 2048;

	/***
	 * Iniciar Conexao MSTP
	 */
	public static final byte INIT_SESSION = 0x01;

	/***
	 * Validar Arquivos Enviados
	 */
	public static final byte VALIDAARQUIVO = 0x02;
	
	/***
	 * Atualizar arquivo de XML
	 */
	public static final byte ATUALIZAARQUIVO = 0x03;

	/***
	 * Retorno OK apos Leitura do Arquivo XML
	 */
	public static final byte ARQUIVOOK = 0x04;
	
	/***
	 * Enviar Dados
	 */
	public static final byte ENVIODEDADOS = 0x05;
	
	/***
	 * Retorno OK apos a Execucao de SQL
	 */
	public static final byte DADOSOK = 0x06;
	
	
	public static final byte DADOSINFRA = 0x07;
	
	/**
	 * Code 0x0C sits after END_SESSION (0x0B) in value. Any new code must avoid every value
	 * already used here.
	 */
	public static final byte DADOSESTATISTICA = 0x0C;

	/***
	 * Retorno Por MSG de Drop de Conexao pelo Admin
	 */
	public static final byte DROP_BY_ADMIN = 0x08;

	/***
	 * Retorno MSG de Numero de Conexoes Excedidas
	 */
	public static final byte CONN_LIMITED = 0x09;

	/***
	 * Enviar MSG para informar Timeout da Conexao
	 */
	public static final byte TIMEOUT_LIMIT = 0x0A;

	/***
	 * Indica Fim do Uso do MSTP
	 */
	public static final byte END_SESSION = 0x0B;


	/***
	 * Flag de Inicio de envio por Stream Zipado.
	 */
	public static final char DATA_STREAM_ZIPPED = 0x5A;
	

	/***
	 * Flag de Inicio de envio por Stream Normal.
	 */
	public static final char DATA_STREAM_NORMAL = 0x4E;	

	/**
	 * Retorna a version MSTP
	 * 
	 * @return String
	 */
	public static String getSignatureVersion() {
		// Produces "WS$MTPS$2.1". Changing version or syncSignature changes the only string
		// isValidSignatureVersion accepts, so both ends must change together.
		return syncSignature + "$" + version;
	}

	/**
	 * Exact, case-sensitive match. Null gives false.
	 */
	public static boolean isValidSignatureVersion(String value) {

		if (value != null && value.equals(getSignatureVersion())) {
			return true;
		}

		return false;
	}
}
