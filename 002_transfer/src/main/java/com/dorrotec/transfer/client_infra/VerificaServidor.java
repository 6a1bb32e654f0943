/*
 * Builds one status snapshot of the host and sends it to the server, all from the constructor.
 * leInformacoes fills the DadosGerais field with configured ids, OS name, disk and memory in MiB,
 * load, CPU data, up to ten host:port reachability flags and up to five file checks. The snapshot
 * is turned into bytes by Util.DadosToByte and sent by EnviaDados with the Properties and the
 * Start instance. A failed send serializes the snapshot into backup_dados; a successful one
 * replays every file already there, deleting each that is sent.
 */
package com.dorrotec.transfer.client_infra;

import com.sun.management.OperatingSystemMXBean;
import com.dorrotec.transfer.client_infra.util.CpuInfo;
import com.dorrotec.transfer.client_infra.util.EnviaDados;
import com.dorrotec.transfer.client_infra.util.VerificaArquivo;
import com.dorrotec.transfer.util.Util;
import com.dorrotec.transfer.util.dados.DadosGerais;
import com.dorrotec.transfer.util.logger.LoggerMan;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.management.ManagementFactory;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

public class VerificaServidor {

	/**
	 * Static, so every new instance replaces the logger used by all instances.
	 */
	private static LoggerMan logger;
	private Properties props;
	/**
	 * Filled by leInformacoes, then read both by the send and by gravaInformacaoEmArquivo.
	 */
	DadosGerais dados;
	
	
	public VerificaServidor(LoggerMan log, Properties prop, Start st){
		
		logger = log;
		dados = new DadosGerais();
		props = prop;
		// Starts false so that an IOException during serialization or sending leaves it false and
		// the snapshot goes to the backup folder.
		Boolean status = false;
		
		// Collection must finish before the send below, which serializes dados as it stands.
		leInformacoes();
		
		EnviaDados ed = new EnviaDados();
		try {
			status = ed.enviaDadosParaServidor(Util.DadosToByte(dados), props, logger, st);
		} catch (IOException e) {e.printStackTrace();}
		
		// Exactly one of these two branches runs: a failed send stores the current snapshot, and
		// only a successful one triggers the backlog replay, so a server that is down is not hit
		// with every stored file each cycle.
		if(status != true) gravaInformacaoEmArquivo(dados);
		
		if(status == true) verificaSeTemPendenciaEEnvia(st);
				
	}
	
	
	/**
	 * Verifica se tem algum arquivo gravado na pasta backup_dados e caso de tentar enviar os mesmos
	 * ao servidor
	 * 
	 * @param st Instancia principal
	 */
	private void verificaSeTemPendenciaEEnvia(Start st){
		ObjectInputStream os;
		DadosGerais d1 = null;
		File f = new File("backup_dados");
		// Creates the folder when missing so the listing below finds a directory.
		if(!(f.exists() && f.isDirectory())) f.mkdir();
		
		File f1 = new File("backup_dados");
		File[] f2 = f1.listFiles();

		// Every entry in backup_dados is tried in listing order; an entry that is not a serialized
		// DadosGerais ends in an exception below and is left in place.
		for(int i = 0; i < f2.length ; i++){
			d1 = new DadosGerais();
			
			// Each file has its own try: one that can't be read stays for a later cycle and the
			// rest are still sent. The file stream is closed either way.
			try (FileInputStream fileStream = new FileInputStream(f2[i].getPath())) {
				os = new ObjectInputStream(fileStream);
				// Needs the same DadosGerais class that wrote the file; otherwise
				// ClassNotFoundException is caught below and the file is kept.
				d1 = (DadosGerais) os.readObject();
				EnviaDados ed = new EnviaDados();
				boolean enviado = ed.enviaDadosParaServidor(Util.DadosToByte(d1), props, logger, st);
				os.close();
				// The file is deleted only once the send succeeded; otherwise it stays for a later
				// cycle.
				if(enviado) f2[i].delete();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Serializes the current snapshot as a .dat file whose name comes from lastUpdateClient; two
	 * snapshots taken in the same second map to one name, and the later replaces the earlier.
	 */
	private void gravaInformacaoEmArquivo(DadosGerais dados2) {
		logger.getLog().fatal("Adicionando dados em arquivo");
		FileOutputStream fs;
		File f = new File("backup_dados");
		
		if(!(f.exists() && f.isDirectory())) f.mkdir();
		
		ObjectOutputStream os;
		try {
			// Slashes and colons are replaced so the timestamp is a valid file name: the
			// dd/MM/yyyy HH:mm:ss form becomes dd_MM_yyyy HH_mm_ss.dat.
			fs = new FileOutputStream("backup_dados/" + dados.getString("lastUpdateClient").replace("/", "_").replace(":", "_") + ".dat");
			os = new ObjectOutputStream(fs);
			os.writeObject(dados);
			os.close();
		} catch (Exception e) {e.printStackTrace();}
	}
	
	/**
	 * Leitura da CPU, MEM e HD e dados outros do cliente
	 */
	private void leInformacoes(){
		
		VerificaArquivo ci;		
	
		// Identity fields are copied as read from the configuration, with no check for absent
		// keys.
		dados.add("SERVIDOR", props.getProperty("SERVIDOR"));
		dados.add("IDNQION", props.getProperty("IDNQION"));
		dados.add("IDNCOLETOR", props.getProperty("IDNCOLETOR"));
		dados.add("IDNSIM3G", props.getProperty("IDNSIM3G"));
		
		// The same formatted value later names the backup file, so changing this pattern changes
		// backup file names.
		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		
		//**************************
		//GERAIS
		//**************************
		dados.add("lastUpdateClient", df.format(new Date()));
		dados.add("os_name", System.getProperty("os.name"));
		dados.add("os_version", System.getProperty("os.version"));
		
		
		//**************************
		//HD
		//**************************
		File c = new File("configuracao");
		
		// Sizes are in MiB by integer division, measured on the filesystem holding the relative
		// "configuracao" path; for example 500107862016 bytes / 1024 / 1024 = 476940.
		dados.add("HD_TOTAL", Long.valueOf(c.getTotalSpace() / 1024 / 1024));
		dados.add("HD_LIVRE", Long.valueOf(c.getFreeSpace() / 1024 / 1024));
		
		//**************************
		//Memoria
		//**************************
		OperatingSystemMXBean mxbean = (OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
		
		dados.add("MEMORIA_TOTAL", Long.valueOf(mxbean.getTotalPhysicalMemorySize() / 1024 / 1024));
		dados.add("MEMORIA_LIVRE", Long.valueOf(mxbean.getFreePhysicalMemorySize() / 1024 / 1024));
		// The JVM reports a negative value here when the platform offers no load average.
		dados.add("LOAD_AVEREGE", Double.valueOf(mxbean.getSystemLoadAverage()));
		
		//**************************
		//CPU
		//**************************
		CpuInfo cpu = new CpuInfo();
		
		dados.add("CPU_marca", cpu.getFabricante());
		dados.add("CPU_modelo", cpu.getModelo());
		dados.add("CPU_core", Integer.valueOf(cpu.getTotalCores()));
		dados.add("CPU_usage", Double.valueOf(cpu.getPerceUsage()));
		
		
		//*************************
		//ACESSO
		//*************************		
		if(!props.getProperty("ACESSO_1").equals("")){
			dados.add("ACESSO_1", Integer.valueOf(verificaAcesso(props.getProperty("ACESSO_1"))));			
			if(!props.getProperty("DESC_1").equals("")){
				dados.add("DESC_1", props.getProperty("DESC_1"));
			}else{
				dados.add("DESC_1", props.getProperty("ACESSO_1"));
			}
		}
		
		if(!props.getProperty("ACESSO_2").equals("")){
			dados.add("ACESSO_2", Integer.valueOf(verificaAcesso(props.getProperty("ACESSO_2"))));
			if(!props.getProperty("DESC_2").equals("")){
				dados.add("DESC_2", props.getProperty("DESC_2"));
			}else{
				dados.add("DESC_2", props.getProperty("ACESSO_2"));
			}
		}
		
		if(!props.getProperty("ACESSO_3").equals("")){
			dados.add("ACESSO_3", Integer.valueOf(verificaAcesso(props.getProperty("ACESSO_3"))));
			if(!props.getProperty("DESC_3").equals("")){
				dados.add("DESC_3", props.getProperty("DESC_3"));
			}else{
				dados.add("DESC_3", props.getProperty("ACESSO_3"));
			}
		}
		
		if(!props.getProperty("ACESSO_4").equals("")){
			dados.add("ACESSO_4", Integer.valueOf(verificaAcesso(props.getProperty("ACESSO_4"))));
			if(!props.getProperty("DESC_4").equals("")){
				dados.add("DESC_4", props.getProperty("DESC_4"));
			}else{
				dados.add("DESC_4", props.getProperty("ACESSO_4"));
			}
		}
		
		if(!props.getProperty("ACESSO_5").equals("")){
			dados.add("ACESSO_5", Integer.valueOf(verificaAcesso(props.getProperty("ACESSO_5"))));
			if(!props.getProperty("DESC_5").equals("")){
				dados.add("DESC_5", props.getProperty("DESC_5"));
			}else{
				dados.add("DESC_5", props.getProperty("ACESSO_5"));
			}
		}
		
		if(!props.getProperty("ACESSO_6").equals("")){
			dados.add("ACESSO_6", Integer.valueOf(verificaAcesso(props.getProperty("ACESSO_6"))));
			if(!props.getProperty("DESC_6").equals("")){
				dados.add("DESC_6", props.getProperty("DESC_6"));
			}else{
				dados.add("DESC_6", props.getProperty("ACESSO_6"));
			}
		}
		
		if(!props.getProperty("ACESSO_7").equals("")){
			dados.add("ACESSO_7", Integer.valueOf(verificaAcesso(props.getProperty("ACESSO_7"))));
			if(!props.getProperty("DESC_7").equals("")){
				dados.add("DESC_7", props.getProperty("DESC_7"));
			}else{
				dados.add("DESC_7", props.getProperty("ACESSO_7"));
			}
		}
		
		if(!props.getProperty("ACESSO_8").equals("")){
			dados.add("ACESSO_8", Integer.valueOf(verificaAcesso(props.getProperty("ACESSO_8"))));
			if(!props.getProperty("DESC_8").equals("")){
				dados.add("DESC_8", props.getProperty("DESC_8"));
			}else{
				dados.add("DESC_8", props.getProperty("ACESSO_8"));
			}
		}
		
		if(!props.getProperty("ACESSO_9").equals("")){
			dados.add("ACESSO_9", Integer.valueOf(verificaAcesso(props.getProperty("ACESSO_9"))));
			if(!props.getProperty("DESC_9").equals("")){
				dados.add("DESC_9", props.getProperty("DESC_9"));
			}else{
				dados.add("DESC_9", props.getProperty("ACESSO_9"));
			}
		}
		
		if(!props.getProperty("ACESSO_10").equals("")){
			dados.add("ACESSO_10", Integer.valueOf(verificaAcesso(props.getProperty("ACESSO_10"))));
			if(!props.getProperty("DESC_10").equals("")){
				dados.add("DESC_10", props.getProperty("DESC_10"));
			}else{
				dados.add("DESC_10", props.getProperty("ACESSO_10"));
			}
		}
		
		//*************************
		//ARQUIVOS EM GERAL
		//*************************
		if(!props.getProperty("ARQ_1").equals("")){
			ci = new VerificaArquivo(props.getProperty("ARQ_1"));
			dados.add("ARQ_1", Integer.valueOf(ci.getDiasAtualizado()));
			if(!props.getProperty("DESC_ARQ_1").equals("")){
				dados.add("DESC_ARQ_1", props.getProperty("DESC_ARQ_1"));
			}else{
				dados.add("DESC_ARQ_1", props.getProperty("ARQ_1"));
			}
		}
		
		if(!props.getProperty("ARQ_2").equals("")){
			ci = new VerificaArquivo(props.getProperty("ARQ_2"));
			dados.add("ARQ_2", Integer.valueOf(ci.getDiasAtualizado()));
			if(!props.getProperty("DESC_ARQ_2").equals("")){
				dados.add("DESC_ARQ_2", props.getProperty("DESC_ARQ_2"));
			}else{
				dados.add("DESC_ARQ_2", props.getProperty("ARQ_2"));
			}
		}
		
		if(!props.getProperty("ARQ_3").equals("")){
			ci = new VerificaArquivo(props.getProperty("ARQ_3"));
			dados.add("ARQ_3", Integer.valueOf(ci.getDiasAtualizado()));
			if(!props.getProperty("DESC_ARQ_3").equals("")){
				dados.add("DESC_ARQ_3", props.getProperty("DESC_ARQ_3"));
			}else{
				dados.add("DESC_ARQ_3", props.getProperty("ARQ_3"));
			}
		}
		
		if(!props.getProperty("ARQ_4").equals("")){
			ci = new VerificaArquivo(props.getProperty("ARQ_4"));
			dados.add("ARQ_4", Integer.valueOf(ci.getDiasAtualizado()));
			if(!props.getProperty("DESC_ARQ_4").equals("")){
				dados.add("DESC_ARQ_4", props.getProperty("DESC_ARQ_4"));
			}else{
				dados.add("DESC_ARQ_4", props.getProperty("ARQ_4"));
			}
		}
		
		if(!props.getProperty("ARQ_5").equals("")){
			ci = new VerificaArquivo(props.getProperty("ARQ_5"));
			dados.add("ARQ_5", Integer.valueOf(ci.getDiasAtualizado()));
			if(!props.getProperty("DESC_ARQ_5").equals("")){
				dados.add("DESC_ARQ_5", props.getProperty("DESC_ARQ_5"));
			}else{
				dados.add("DESC_ARQ_5", props.getProperty("ARQ_5"));
			}
		}
	}

	/**
	 * Verifica Acesso ao IP e PORTA informados
	 * @param acesso
	 * @return 1 p Porta Aberta
	 * 		   0 p Porta Fechada
	 */
	public int verificaAcesso(String acesso){	
		String server;
		int port;
		
		// Any failure, including a non-numeric port or an unknown host, falls through to return 0,
		// so callers never see an exception.
		try {
			//Separo a porta do IP/URL
			String[] s = acesso.split(":");		
			
			// == 1 é porque só tem a porta
			if(s.length < 2){
				// A value with no colon is a port on this machine: "8080" splits into ["8080"] and
				// is checked as localhost:8080.
				server = "localhost";
				port = Integer.parseInt(s[0]);
			}else{
				server = s[0];
				port = Integer.parseInt(s[1]);
			}
		
			Socket socket = new Socket();
			// Waits at most 3000 ms for the connection; a refusal or timeout counts as closed.
			socket.connect(new InetSocketAddress(server, port), 3000);
			// The socket is closed at once since only reachability is measured; no data is
			// exchanged.
			socket.close();
			return 1;
		} catch (UnknownHostException e) {
		} catch (IOException e) {
		} catch (Exception e) {
		}
		return 0;
	}
}
