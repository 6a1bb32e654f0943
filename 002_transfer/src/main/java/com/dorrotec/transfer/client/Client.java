/*
 * Runs one client pass that sends rows from the customer database to a remote server over SSL.
 * main reads configuracao.properties, stores the database kind from DRIVER in the static banco,
 * opens the control and customer connections, and connects to the primary server or else the
 * secondary. It then writes the CNPJCLIENTE value and a DADOSESTATISTICA byte. On the same object
 * streams it calls atualizaArquivos, which syncs the service folder with the server, and then
 * processaServicos, which reads that folder, so the services run are the ones just synced.
 */
package com.dorrotec.transfer.client;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.dorrotec.transfer.entity.ModeloXml;
import com.dorrotec.transfer.entity.Sql;
import com.dorrotec.transfer.util.AbreProperties;
import com.dorrotec.transfer.util.MSTP;
import com.dorrotec.transfer.util.Util;
import com.dorrotec.transfer.util.conexao.OperaConexaoIntegracao;
import com.dorrotec.transfer.util.dados.DadosGerais;
import com.dorrotec.transfer.util.logger.LoggerMan;

import java.io.BufferedWriter;
import java.io.EOFException;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.UnknownHostException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class Client {
	private ControleInterno ci = null;
	/**
	 * These statics are set only in main and read by the instance methods, so main must fill them
	 * before atualizaArquivos or processaServicos runs.
	 */
	private static String cliente = null;
	private static String codigoCliente = null;
	private static String projeto;
	private static String sistema;
	private static byte banco;
	private static LoggerMan logger;
	public static final byte ORACLE = 2;
	public static final byte POSTGRES = 1;
	public static final byte SQLSERVER = 4;

	private Hashtable<String, Long> listCRC = null;

	/**
	 * Sends the local service folder's state, then acts on the server's one-byte reply:
	 * ATUALIZAARQUIVO is followed by a Hashtable of file name to content, ARQUIVOOK logs only, and
	 * any other byte is ignored.
	 */
	private void atualizaArquivos(ObjectOutputStream output,
			ObjectInputStream input) throws IOException {
		File f = new File("configuracao/client/servicos");
		listCRC = new Hashtable<String, Long>();
		// listCRC is rebuilt on each call from the services folder through Util.buscaArquivosCRC
		// and sent after a VALIDAARQUIVO byte.
		listCRC = Util.buscaArquivosCRC(f, listCRC);
		output.flush();
		output.writeByte(MSTP.VALIDAARQUIVO);
		output.writeObject(listCRC);
		output.flush();
		byte chave;
		try {
			chave = input.readByte();

			if (chave == MSTP.ATUALIZAARQUIVO) {
				Hashtable<String, String> files = (Hashtable<String, String>) input
						.readObject();

				Enumeration<String> e = files.keys();
				while (e.hasMoreElements()) {
					String key = e.nextElement();
					// Names are resolved under the services folder, and any name that leaves that
					// folder is skipped with a warning instead of written.
					File f1 = arquivoServico(f, key);
					if (f1 == null) {
						logger.getLog().warn("Ignorado arquivo fora da pasta de servicos: "+key);
						continue;
					}
					// The exact content REMOVE marks a deletion; any other value is the whole new
					// text of the file, written with the platform default encoding.
					if (files.get(key).equals("REMOVE")) {
	
						f1.delete();
						logger.getLog().info("Removido o arquivo: "+key);
					} else {
						if (f1.exists()) {
							f1.delete();
						}
	
						BufferedWriter br = new BufferedWriter(new FileWriter(f1));
						br.write(files.get(key));
						br.close();
						logger.getLog().info("inserido/atualizado arquivo: "+key);
					}
				}
			}
			if (chave == MSTP.ARQUIVOOK) {
				logger.getLog().info("Arquivos OK");
			}
			
		} catch (ClassNotFoundException e) {
			// Only printed: the method returns normally and processaServicos still runs on the
			// local files.
			e.printStackTrace();
		}

	}

	/**
	 * Returns the file for nome under base, or null when its canonical path lies outside base; for
	 * example "../x.trf" resolves to base's parent and is rejected.
	 */
	private static File arquivoServico(File base, String nome) throws IOException {
		File arquivo = new File(base, nome);
		// The trailing separator stops a sibling such as servicosX, whose path shares the prefix,
		// from passing, and also rejects base itself.
		String raiz = base.getCanonicalPath() + File.separator;
		if (!arquivo.getCanonicalPath().startsWith(raiz)) {
			return null;
		}
		return arquivo;
	}

	/**
	 * Runs each active .trf service that is due. For each one a Controler loads the last run date
	 * and key, the first Sql that matches banco gets its placeholders filled, and every result row
	 * is sent and answered by one reply byte. An SQLException rolls back the customer connection
	 * and skips that service; other exceptions are printed and the loop goes on.
	 */
	private void processaServicos(ObjectOutputStream output,
			ObjectInputStream input, OperaConexaoIntegracao dbClient,OperaConexaoIntegracao controler) {
		Hashtable<String, String> services = Util.carregaArquivos(new File(
				"configuracao/client/servicos/"), new Hashtable<String, String>());
		Enumeration<String> e = services.keys();

		ModeloXml servico = null;
		Sql sql = null;
		Vector<Sql> vsql;
		
		while (e.hasMoreElements()) {
			String key = e.nextElement();
			// only the .trf files are services; the folder also holds its placeholder (.gitkeep)
			if (!key.endsWith(".trf")) {
				continue;
			}
			XStream stream = new XStream(new DomDriver());
			// The alias maps the model root element to ModeloXml, and the wildcard permits the
			// entity package classes the XML refers to.
			stream.alias("model", ModeloXml.class);
			stream.allowTypesByWildcard(new String[] {"com.dorrotec.transfer.entity.*"});
			servico = (ModeloXml) stream.fromXML(services.get(key));
			// Any idnAtivo other than 1 skips the service before its control row is read or
			// created.
			if(servico.getIdnAtivo()!=1){
				continue;
			}
			try {
				Controler cr = new Controler(controler,servico.getNome(),logger);
				SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
				Date date = new Date();
				// Timestamp.toString gives date and time followed by fractional seconds; the first
				// 19 characters keep whole seconds, the form this pattern and the SQL literals
				// below expect.
				Date parsedDate = dateFormat.parse(cr.getdataUltimaExecuxao().substring(0,19));
				Timestamp dataAtual = new Timestamp(date.getTime());
				Timestamp dataUltimaExec = new Timestamp(parsedDate.getTime());
				logger.getLog().info("Serviço: "+servico.getNome());
				// When Util.comparaFrequencia returns false, only the warning in the else branch
				// is logged.
				if(Util.comparaFrequencia(dataAtual,dataUltimaExec,servico,logger)){
				System.out.println(servico.getNome());
				vsql = servico.getSqls();
				Iterator iterator = vsql.iterator();
				while (iterator.hasNext()) {
					sql = (Sql) iterator.next();

					// Sql entries are tried in order, and the first whose banco is Sql.ALL or
					// equals the configured kind runs; the break after its rows means later
					// matching entries never run.
					if ((sql.getBanco() == Sql.ALL)||(sql.getBanco()==banco)) {

						String sqls = sql.getSql();

						// The date placeholder becomes a literal in each database's own conversion
						// syntax; main's exit on unknown drivers leaves POSTGRES as the only kind
						// reaching the last branch.
						if(banco==Client.ORACLE) {
							sqls = sqls.replace(":dataUltimaExecuxao", "to_date('"+cr.getdataUltimaExecuxao().substring(0,19)+"','yyyy-mm-dd hh24:mi:ss')");
						} else if (banco==Client.SQLSERVER) {
							sqls = sqls.replace(":dataUltimaExecuxao", "convert(datetime,'"+cr.getdataUltimaExecuxao().substring(0,19)+"',121)");
						} else {
							sqls = sqls.replace(":dataUltimaExecuxao", "to_timestamp('"+cr.getdataUltimaExecuxao().substring(0,19)+"','yyyy-mm-dd hh24:mi:ss')");
							
						}

						// The stored key goes in as bare text, so the service SQL must supply any
						// quotes; on a first run it is 0.
						sqls = sqls.replace(":chaveFinal", cr.getChave());

						System.out.println(sqls);
						ResultSet rs = dbClient.preparaInstrucaoDestino(sqls);

						// Each row goes out as ENVIODEDADOS plus the bytes of a DadosGerais that
						// holds the row, with the client code and the service file name added
						// under the CLIENTE and service_# tags.
						while (rs.next()) {
							// adiciona tags obrigatorias ao pacote resultset
							DadosGerais dados = new DadosGerais();
							dados.add(rs);
							dados.add("CLIENTE",codigoCliente);
							dados.add("service_#",key);
							output.writeByte(MSTP.ENVIODEDADOS);
							output.writeObject(Util.DadosToByte(dados));
							output.flush();
							// The key column named by getChaveSIM is committed to the control
							// table after each send and before the reply is read, so a later
							// failure leaves the last sent row's key stored.
							cr.atualiza(dados.getString(servico.getChaveSIM()));
							// One reply byte per row keeps client and server in step; its value is
							// not checked.
							input.readByte();
							dados.setClear();
						}
						break;
					}
				}
				} else {
					logger.getLog().warn("Não executado :"+servico.getNome()+" frequencia menor que :"+servico.getFrequencia()+" \n Ultima execução = "+cr.getdataUltimaExecuxao().substring(0,19));
				}
			} catch (SQLException e1) {
					System.out.println(e1);
					try {
						dbClient.rollbackDestino();
					} catch (SQLException e2) {
						e2.printStackTrace();
					} catch (Exception e2) {
						e2.printStackTrace();
					}
					logger.getLog().warn("Ignorada consulta do serviço:"+servico.getNome());
			} catch (Exception e1) {
					System.out.println(e1);
					e1.printStackTrace();
			} 
			
		}
	}

	public static void main(String[] args) {
		SSLSocketFactory sslsocketfactory = (SSLSocketFactory) SSLSocketFactory
				.getDefault();
        SSLSocket s = null;

		try {
			logger = new LoggerMan();
			logger.setLogName("client");
			//cria/abre arquivo de propriedade.
			Properties props = new AbreProperties(
			"configuracao/client/configuracao.properties").getProperties();
			Client c = new Client();
			cliente = props.getProperty("CLIENTE");
			codigoCliente= props.getProperty("CNPJCLIENTE");
			projeto = props.getProperty("PROJETO");
			sistema  = props.getProperty("SISTEMA");
			// The kind is chosen by substring, checking ORACLE, then POSTGRE, then SQLSERVER; any
			// other driver ends the process with status 1 before a connection opens.
			if(props.getProperty("DRIVER").toUpperCase().contains("ORACLE")){
				banco = Client.ORACLE;
			} else if(props.getProperty("DRIVER").toUpperCase().contains("POSTGRE")){
				banco = Client.POSTGRES;
			} else if(props.getProperty("DRIVER").toUpperCase().contains("SQLSERVER")){
				banco = Client.SQLSERVER;
			}else {
				logger.getLog().fatal("Tipo do banco de dados n\ufffdo detectado, encerrando execu\ufffd\ufffdo.");
				System.exit(1);
			}
			logger.getLog().info("Conectando ao banco de configuração(HSQLDB)");
			OperaConexaoIntegracao controler = new OperaConexaoIntegracao("configuracao/client/data.properties");
			// a tabela de controle nasce na primeira execucao
			controler.getConnDst().getConexao().createStatement().execute("create table if not exists execution (servico varchar(200) primary key, dataUltimaExecuxao timestamp, dataPrimeiraExecuxao timestamp, chaveFinal varchar(200))");
			logger.getLog().info("Servidor de configuração conectado");
			logger.getLog().info("Conectando ao banco do cliente: "+props.getProperty("URL"));
			OperaConexaoIntegracao operaCon = new OperaConexaoIntegracao("configuracao/client/configuracao.properties");
			logger.getLog().info("Servidor do cliente conectado");
			try {
				logger.getLog().info("Abrindo a conexao com o server "+props.getProperty("IPSERVER")+":"+props.getProperty("PORTA"));
				s = (SSLSocket) sslsocketfactory.createSocket(props.getProperty("IPSERVER"),
						Integer.parseInt(props.getProperty("PORTA")));
			
            } catch(IOException e) {
            	logger.getLog().fatal("!!! E/S: " + e.getMessage());            	
            	logger.getLog().fatal("Erro ao conectar no SERVER "+props.getProperty("IPSERVER")+":"+props.getProperty("PORTA"));	
                s = null;            	
            }

            // The secondary is tried only when the primary attempt threw an IOException, unknown
            // host included; a failure here goes to the outer handlers.
            if(s==null){
            	logger.getLog().fatal("Nova tentativa de conectar ao server secundário "+props.getProperty("IPSERVER2")+":"+props.getProperty("PORTA2"));
            	logger.getLog().info("Abrindo a conexao com o server "+props.getProperty("IPSERVER2")+":"+props.getProperty("PORTA2"));
				s = (SSLSocket) sslsocketfactory.createSocket(props.getProperty("IPSERVER2"),
						Integer.parseInt(props.getProperty("PORTA2")));
				
            }
			// Output is created and flushed before the ObjectInputStream, whose constructor blocks
			// until the peer's stream header arrives.
			ObjectOutputStream output = new ObjectOutputStream(s
					.getOutputStream());
			logger.getLog().info("Conectado ao servidor: "+props.getProperty("IPSERVER")+":"+props.getProperty("PORTA"));
			output.writeObject(props.getProperty("CNPJCLIENTE"));
			output.writeByte(MSTP.DADOSESTATISTICA);
			output.flush();
			ObjectInputStream ois = new ObjectInputStream(s.getInputStream()) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc)
						throws IOException, ClassNotFoundException {
					String nome = desc.getName();
					// Only Hashtable and String may be deserialized; any other class raises
					// InvalidClassException, an IOException, which ends the run through the
					// IOException handler.
					if (!nome.equals(Hashtable.class.getName())
							&& !nome.equals(String.class.getName())) {
						throw new InvalidClassException(nome, "classe nao permitida");
					}
					return super.resolveClass(desc);
				}
			};
			c.atualizaArquivos(output, ois);
			c.processaServicos(output, ois, operaCon,controler);
			s.close();
			logger.getLog().info("Fim");
		} catch (UnknownHostException e) {
			logger.getLog().warn("!!! Servidor desconhecido: " + e.getMessage());
			logger.getLog().warn(e);
			
		} catch (EOFException e) {
			logger.getLog().info("!!! Nao ha mais dados de entrada: " + e.getMessage());
			
		} catch (IOException e) {
			logger.getLog().fatal("!!! E/S: " + e.getMessage());
		} catch (ClassNotFoundException e) {
			logger.getLog().fatal(e);
			e.printStackTrace();
		} catch (SQLException e) {
			logger.getLog().fatal(e);
			e.printStackTrace();
		} finally {
			// The normal path has already closed the socket; closing it again has no effect.
			if (s != null)
				try {
					s.close();
				} catch (IOException e) {
					logger.getLog().fatal("!!! Encerramento do socket falhou: " + e.getMessage());
				}
		} 

	}

}
