package com.dorrotec.transfer.client_infra;

import com.dorrotec.transfer.util.AbreProperties;
import com.dorrotec.transfer.util.logger.LoggerMan;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.management.ManagementFactory;
import java.net.ServerSocket;
import java.util.Properties;
import java.util.Scanner;

/**
 * Entry point: kills a previous instance that looks stuck, refuses to run twice on the same
 * control port, then collects and sends data forever, one cycle every SLEEP minutes.
 */
public class Start {

	private static LoggerMan logger;
	private String ip = null;
	private int porta = 0;
	
	
	/**
	 * Metodo Responsavel por iniciar o Sistema.
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		try {
			//***********************
			//VERIFICO SE O PROCESSO ANTERIOR NAO ESTA TRAVADO
			//E EM CASO DE JULGAR QUE ESTA MATO O PROCESSO
			//**********************
			String processo = "";
			String tempo = "";
			AbreProperties abreProperties = new AbreProperties("configuracao/client/configuracao_infra.properties");
			Properties props = abreProperties.getProperties();

			try {
				Scanner in = new Scanner(new FileReader("keeper_infra.pid"));
				if(in.hasNextLine()) { 
					processo = in.nextLine();
					// The pid file holds the process id on the first line and the last refresh
					// time in epoch milliseconds on the second.
					tempo = in.nextLine();
				}
				in.close();
			} catch (FileNotFoundException e2) {
				//Foi a primeira vez que o arquivo foi rodado
				//e entao nao tem pid para matar
			}
			if(!processo.isEmpty() && !tempo.isEmpty()){				
				long timeAtu = System.currentTimeMillis();				
				//VERIFICA SE O PROCESSO JA NAO RODA A MAIS DE  20minutos
				// With PORTADECONTROLE free no instance is running: the pid is stale and may now
				// be another process's, so nothing is killed.
				if((timeAtu - Long.valueOf(tempo)) > 1200000 && portaEmUso(props)){
					System.out.println("Matando o processo " + processo + " antigo que pode estar travado...");
					if(System.getProperty("os.name").toLowerCase().indexOf("windows") > -1 ) {//Windows
						Runtime.getRuntime().exec("taskkill /f /pid " + processo);	
					} else {//LINUX/UNIX
						Runtime.getRuntime().exec("kill -9 " + processo);
					}	
					// The 5 s pause gives the killed process time to exit and release the control
					// port before it is bound below.
					Thread.sleep(5000);
					System.out.println("OK");
				}					
			}
			
			//*************************
			//FIM
			//*************************
			
			VerificaServidor vs = null;
			Start st = new Start();
			
			//avalia porta de controle para não ficar executando mais de uma instancia.
			ServerSocket sControl = new ServerSocket(Integer.parseInt(props.getProperty("PORTADECONTROLE")));
			// Binding PORTADECONTROLE fails with an IOException when another instance holds it,
			// which ends main. The socket is never closed, so the port stays taken while this loop
			// runs.
			if(sControl.isClosed() == true){
				throw new Exception("Fechado pois a porta está em uso");
			}
			
			logger = new LoggerMan();
			logger.setLogName("verificaInfra");		
			
			if(props.getProperty("SERVIDOR") != null && !props.getProperty("SERVIDOR").equals("")){
				// The pid file is rewritten at the start of every pass, so its timestamp marks the
				// last cycle that began.
				while(true){
					
					//Gera PID para controle o se proprio processo
					geraPid();
					
					vs = new VerificaServidor(logger, props, st);
					logger.getLog().info("Aguardando " + props.getProperty("SLEEP") + " min ate a proxima execucao.");
					// SLEEP is in minutes. For example, 5 gives 5 * 60000 = 300000 ms.
					Thread.sleep(Long.parseLong(props.getProperty("SLEEP")) * 60000);
					sControl.isClosed();
				}
			}else{
				logger.getLog().fatal("Necessário informar uma informação para <SERVIDOR> no arquivo de configuração");
				throw new Exception("");
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * true when PORTADECONTROLE can't be bound, that is, while an instance holds it
	 */
	private static boolean portaEmUso(Properties props) {
		try {
			new ServerSocket(Integer.parseInt(props.getProperty("PORTADECONTROLE"))).close();
			return false;
		} catch (IOException e) {
			return true;
		}
	}

	/**
	 * Gera arquivo com o PID e a hora atual
	 * no momento em que este programa for executado
	 */
	private static void geraPid() {
		try 
		{ 
			// Overwrites the file with the part of the runtime name before '@' and the current
			// millis, with no trailing newline.
			FileWriter arq1 = new FileWriter("keeper_infra.pid"); 
			PrintWriter gravarArq = new PrintWriter(arq1); 
			gravarArq.printf(ManagementFactory.getRuntimeMXBean().getName().split("\\@")[0] + "\n");
			gravarArq.printf(String.valueOf(System.currentTimeMillis()));
			arq1.close(); 
		} 
		catch (IOException e) 
		{ 
			e.printStackTrace();	
		} 	
    }
	
	/**
	 * Seta o IP e porta do servidor para onde a informação deve
	 * ser enviada
	 * @param _porta
	 * @param _ip
	 */
	public void setIpPorta(String _ip, int _porta ){
		ip = _ip;
		porta = _porta;
	}
	
	public String getIp(){
		return ip;
	}
	
	public int getPorta(){
		return porta;
	}
}
