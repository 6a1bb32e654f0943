/*
 * For each Log read from configuracao.xml, checks that its folders exist, shifts the numbered
 * zips, then moves and zips one day's files. An exception for one Log is printed and the next Log
 * still runs.
 */
package backup;

import backup.util.ConfBackup;

import entidades.Log;

public class AppBackup extends ConfBackup {

	public AppBackup(String pathXML) throws Exception {
		super(pathXML);
	}

	public void executa(){
		for (int i = 0; i < configuraXML.size(); i++) {
			try {
				Log log = configuraXML.get(i);
				if (verificaXMLLog(log)) {
					OrganizaLogs(log.getURLDest(), log.getNumLogCompactado());
					moveLogs(log);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}		
	}
	public static void main(String[] args) {
		try {
			new AppBackup("configuracao.xml").executa();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
}
