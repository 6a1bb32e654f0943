/*
 * Builds seven transfer definitions one after another and saves each as an XML file under
 * configuracao/server/servicos, resolved against the working directory. Each block fills a
 * ModeloXml with a name, the system, key columns, an active flag and a model kind. It then
 * attaches a TabelaDB that lists the target table, its key and its typed columns, plus a Vector of
 * Sql entries carrying the query text. The filled model is serialized with XStream, printed to
 * standard output and written to its .trf file. The blocks share only the reused local variables,
 * and each one assigns fresh objects before filling them. An IOException in one block prints its
 * stack trace and lets the following blocks still run.
 */
package com.dorrotec.transfer.client;

import com.thoughtworks.xstream.XStream;
import com.dorrotec.transfer.entity.ModeloXml;
import com.dorrotec.transfer.entity.Sql;
import com.dorrotec.transfer.entity.TabelaDB;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

public class Test {
	/**
	 * No arguments are read; every value is fixed in the code, so changing a definition means
	 * editing the matching block and running this again.
	 */
	public static void main(String[] args) {
		ModeloXml modeloXml = new ModeloXml();
		modeloXml.setNome("UsuAtendimento");
		modeloXml.setSistema("SIM3Gm");
		modeloXml.setChaveSIM("IDUSUARIO");
		modeloXml.setIdnAtivo(1);
		// FATO is used for the five aggregated per-user blocks; the later sync-log and user blocks
		// use REAL instead.
		modeloXml.setModelo(ModeloXml.FATO);
		TabelaDB tabelaDB = new TabelaDB();
		tabelaDB.setTable("dwUsuarioAtendUtilizacao");
		// The key codigoerp is a text column that the query builds from a date and a user id, so
		// one user has one row per day.
		tabelaDB.setChave("codigoerp");
		tabelaDB.addCollumn("idusuario", "int");
		tabelaDB.addCollumn("data", "datetime");	
		tabelaDB.addCollumn("codigoerp", "string");
		tabelaDB.addCollumn("qtdAtendimento", "int");
		tabelaDB.addCollumn("qtdAtendimentoGps", "int");
		tabelaDB.addCollumn("qtdJust", "int");
		tabelaDB.addCollumn("qtdJustImg", "int");
		tabelaDB.addCollumn("qtdEmRota", "int");
		modeloXml.setTabelaDW(tabelaDB);
		// This raw Vector collects the Sql entries for the current model; a model can hold more
		// than one, as the sync-log block shows.
		Vector v = new Vector();
		Sql sql = new Sql();
		// Sql.ALL marks this query text for every database kind, unlike the per-database entries
		// further down.
		sql.setBanco(Sql.ALL);
		sql.setRevision(126545);
		// COUNT(DISTINCT ...) is needed because the three left joins multiply rows per visit. CASE
		// without ELSE yields null, and COUNT skips nulls, so qtdAtendimentoGps counts only visits
		// whose GPS flag is 1. The window keeps visits from the last 180 days whose date plus 10
		// days is later than :dataUltimaExecuxao. With last run L, a visit dated L-9 passes (L+1 >
		// L) and one dated L-10 fails (L is not > L). Here the key puts the date first and then
		// '#' and the user id, while later blocks put the id first.
		sql.setSql(
			"select         "+
			"a.datacadastro as data,         "+
			"u.idusuario,         "+
			"a.datacadastro|| '#'||u.idusuario as  codigoerp,         "+
			"count(distinct a.idatendimento) as qtdAtendimento,         "+
			"count(distinct case when a.idnpontogpsautenticado = 1 then a.idatendimento end) as qtdAtendimentoGps,         "+
			"count(distinct aj.idatendimentojustificativa) as qtdJust,         "+
			"count(distinct aji.idatendimentojusimagem) as qtdJustImg,         "+
			"count(distinct rr.idrotarealizada) as qtdEmRota "+
			"from atendimento a "+
			"inner join usuario u on (u.idusuario = a.idusuario) "+
			"left join rotarealizada rr on (rr.idatendimento = a.idatendimento) "+
			"left join atendimentojustificativa aj on (aj.idatendimento = a.idatendimento) "+
			"left join atendimentojusimagem aji on (aji.idatendimentojustificativa = aj.idatendimentojustificativa)"+
			" where a.datacadastro > current_date - 180 and a.datacadastro+10> :dataUltimaExecuxao "+
			"group by u.idusuario, a.datacadastro ");
			// The Sql is added before setSqls so the serialized model includes the query.
			v.add(sql);
			modeloXml.setSqls(v);
			XStream xStream = new XStream();
			// XStream walks the whole object graph, so the table, its columns and the Sql list all
			// end up nested in one XML document.
			String xml = xStream.toXML(modeloXml);
			System.out.println(xml);
			try{
				// FileWriter replaces any existing file with this name; if the directory does not
				// exist it throws IOException, which lands in the catch below.
				BufferedWriter bf = new BufferedWriter(new FileWriter(new File("configuracao/server/servicos/UsuarioAtendUtilizacao.trf")));
				bf.write(xml);
				// close also flushes the buffered writer; without it the file could be left empty
				// or cut short.
				bf.close();
			}catch (IOException e) {
				e.printStackTrace();
			}
			
			
			
			
			// Reassigning modeloXml, tabelaDB and v gives this block new objects, so nothing from
			// the previous definition leaks into this one.
			modeloXml = new ModeloXml();
			modeloXml.setNome("UsuLocais");
			modeloXml.setSistema("SIM3Gm");
			modeloXml.setChaveSIM("IDUSUARIO");
			modeloXml.setIdnAtivo(1);
			modeloXml.setModelo(ModeloXml.FATO);
			tabelaDB = new TabelaDB();
			tabelaDB.setTable("dwUsuarioClienteUtilizacao");
			tabelaDB.setChave("codigoerp");
			tabelaDB.addCollumn("idusuario", "int");
			tabelaDB.addCollumn("data", "datetime");	
			tabelaDB.addCollumn("codigoerp", "string");
			tabelaDB.addCollumn("qtdLocal", "int");
			tabelaDB.addCollumn("qtdLocalAtivo", "int");
			tabelaDB.addCollumn("qtdParceiro", "int");
			tabelaDB.addCollumn("qtdParceiroAtivo", "int");
			tabelaDB.addCollumn("qtdLocalArea", "int");
			tabelaDB.addCollumn("qtdLocalAreaGPS", "int");
			tabelaDB.addCollumn("qtdSubArea", "int");
			tabelaDB.addCollumn("qtdSubAreaGPS", "int");
			modeloXml.setTabelaDW(tabelaDB);
			v = new Vector();
			sql = new Sql();
			sql.setBanco(Sql.ALL);
			sql.setRevision(126545);
			// The first SELECT counts locals, partners, areas and subareas per active user through
			// usuariolocal. Its inner joins to parceirolocal and parceiro leave out locals without
			// a partner. UNION ALL adds one overall row with idusuario 0 and key 0#<current date>,
			// computed over all locals with no user filter. Because data is CURRENT_DATE, each run
			// writes one snapshot per user per day.
			sql.setSql(
				"SELECT ul.idusuario,     "+
						"CURRENT_DATE                    AS data,     "+
						"ul.idusuario||'#'||CURRENT_DATE AS codigoerp,     "+
						"count(distinct l.idlocal) as qtdLocal,     "+
						"count(distinct case when l.idnativo = 1 then l.idlocal end) as qtdLocalAtivo,     "+
						"count(distinct p.idparceiro) as qtdParceiro,     "+
						"count(distinct case when p.idnativo = 1 then p.idparceiro end) as qtdParceiroAtivo,     "+
						"count(distinct la.idlocalarea) as qtdLocalArea,     "+
						"count(distinct case when la.idpontogpsarea is not null then la.idlocalarea end) as qtdLocalAreaGPS,     "+ 
						"count(distinct lasa.idlocalareasubarea) as qtdSubArea,     "+
						"count(distinct case when lasa.idpontogpsarea is not null then lasa.idlocalareasubarea end) as qtdSubAreaGPS "+
						"FROM usuariolocal ul inner join usuario u on U.idusuario = ul.idusuario and u.idnativo = 1 "+
						
						"inner join local l on (l.idlocal = ul.idlocal) "+
						"inner join parceirolocal pl on (pl.idlocal = l.idlocal) "+
						"inner join parceiro p on (p.idparceiro = pl.idparceiro) "+
						"left join localarea la on (la.idlocal = l.idlocal) "+
						"left join public.localareasubarea lasa on (lasa.idlocalarea = la.idlocalarea) "+
						"GROUP BY ul.idusuario "+
						"UNION ALL "+
						"SELECT 0 as idusuario,     "+
						"CURRENT_DATE                    AS data,      "+ 
						"0||'#'||CURRENT_DATE AS codigoerp,      "+
						"count(distinct l.idlocal) as qtdLocal,      "+
						"count(distinct case when l.idnativo = 1 then l.idlocal end) as qtdLocalAtivo,      "+
						"count(distinct p.idparceiro) as qtdParceiro,      "+
						"count(distinct case when p.idnativo = 1 then p.idparceiro end) as qtdParceiroAtivo,      "+
						"count(distinct la.idlocalarea) as qtdLocalArea,      "+
						"count(distinct case when la.idpontogpsarea is not null then la.idlocalarea end) as qtdLocalAreaGPS,      "+ 
						"count(distinct lasa.idlocalareasubarea) as qtdSubArea,      "+
						"count(distinct case when lasa.idpontogpsarea is not null then lasa.idlocalareasubarea end) as qtdSubAreaGPS  "+
						"FROM  "+
						"local l  "+
						"inner join parceirolocal pl on (pl.idlocal = l.idlocal)  "+
						"inner join parceiro p on (p.idparceiro = pl.idparceiro)  "+
						"left join localarea la on (la.idlocal = l.idlocal)  "+
						"left join public.localareasubarea lasa on (lasa.idlocalarea = la.idlocalarea) "
				);
			// As in the first block, the query goes into the Vector before the Vector is set on
			// the model.
			v.add(sql);
			modeloXml.setSqls(v);
			xStream = new XStream();
			xml = xStream.toXML(modeloXml);
			System.out.println(xml);
			try{
				// The same overwrite and missing-directory behaviour applies to each of the output
				// files.
				BufferedWriter bf = new BufferedWriter(new FileWriter(new File("configuracao/server/servicos/UsuarioClienteUtilizacao.trf")));
				bf.write(xml);
				bf.close();
			}catch (IOException e) {
				e.printStackTrace();
			}
			
			// This block follows the same build, serialize and write order as the two before it.
			modeloXml = new ModeloXml();
			modeloXml.setNome("UsuProjetos");
			modeloXml.setSistema("SIM3Gm");
			modeloXml.setChaveSIM("IDUSUARIO");
			modeloXml.setIdnAtivo(1);
			modeloXml.setModelo(ModeloXml.FATO);
			tabelaDB = new TabelaDB();
			tabelaDB.setTable("dwUsuarioProjUtilizacao");
			tabelaDB.setChave("codigoerp");
			tabelaDB.addCollumn("idusuario", "int");
			tabelaDB.addCollumn("data", "datetime");	
			tabelaDB.addCollumn("codigoerp", "string");
			tabelaDB.addCollumn("pj", "int");
			tabelaDB.addCollumn("pjA", "int");
			// These column names match the aliases in the query below, so each count lands in its
			// own column.
			tabelaDB.addCollumn("PjAGps", "int");
			tabelaDB.addCollumn("PJAProd", "int");
			tabelaDB.addCollumn("Ocor", "int");
			tabelaDB.addCollumn("OcorGps", "int");
			tabelaDB.addCollumn("OcorImg", "int");
			tabelaDB.addCollumn("PRecom", "int");
			tabelaDB.addCollumn("PRecomGPS", "int");
			tabelaDB.addCollumn("PRecomImg", "int");
			tabelaDB.addCollumn("PAplic", "int");
			tabelaDB.addCollumn("PAplicGps", "int");
			tabelaDB.addCollumn("PAplicImg", "int");
			tabelaDB.addCollumn("Serv", "int");
			tabelaDB.addCollumn("ServGPS", "int");
			tabelaDB.addCollumn("ServImg", "int");
			modeloXml.setTabelaDW(tabelaDB);
			v = new Vector();
			sql = new Sql();
			sql.setBanco(Sql.ALL);
			sql.setRevision(126545);
			// Per user, the query counts farm projects, project areas and the records hanging off
			// an area: production, occurrences, recommended products, applications and services,
			// each with its image rows. The "case when idpontogpsarea is not null" counts include
			// only records that have a GPS point. The inner joins to projetoagricola and
			// projetoagricolaarea mean a user with no project area gets no row. The UNION ALL part
			// repeats the counts over all projects as user 0.
			sql.setSql(
					"select u.idusuario, "+
						"current_date as data, "+
						"u.idusuario||'#'||current_date  as codigoerp, "+
						"count(distinct pj.idprojetoagricola) as pj, "+
						"count(distinct pja.idprojetoagricolaarea) as pjA, "+
						"count(distinct case when pja.idpontogpsarea is not null then pja.idprojetoagricolaarea end) as PjAGps, "+
						"count(distinct pjap.idprojetoagrareaproducao) as PJAProd, "+
						"count(distinct oi.idocorrenciaidentificada) as Ocor, "+
						"count(distinct case when oi.idpontogpsarea is not null then oi.idocorrenciaidentificada end ) as OcorGps, "+
						"count(distinct oii.idocorrenciaidentimagem) as OcorImg, "+
						"count(distinct pr.idprodutorecomendado) as PRecom, "+
						"count(distinct case when pr.idpontogpsarea is not  null then pr.idprodutorecomendado end) as PRecomGPS, "+
						"count(distinct pri.idprodutorecomendaimagem) as PRecomImg, "+
						"count(distinct pa.idprodutoaplicacao) as PAplic, "+
						"count(distinct case when pa.idpontogpsarea is not null then pa.idprodutoaplicacao end) as PAplicGps, "+
						"count(distinct papliImg.idprodutoaplicacaoimagem) as PAplicImg, "+
						"count(distinct sa.idservicorealizado) as Serv, "+
						"count(distinct case when sa.idpontogpsarea is not null then sa.idservicorealizado end) as ServGPS, "+
						"count(distinct si.idservicoimagem) as ServImg "+
						"from usuario u "+
						"inner join projetoagricola pj on (pj.idusuario = u.idusuario) "+
						"inner join projetoagricolaarea pja on (pja.idprojetoagricola = pj.idprojetoagricola) "+
						"left join public.projetoagrareaproducao pjap on (pjap.idprojetoagricolaarea = pja.idprojetoagricolaarea) "+
						"left join public.ocorrenciaidentificada oi on (oi.idprojetoagricolaarea = pja.idprojetoagricolaarea) "+
						"left join public.ocorrenciaidentimagem oii on (oii.idocorrenciaidentificada = oi.idocorrenciaidentificada) "+
						"left join public.produtorecomendado pr on(pr.idprojetoagricolaarea = pja.idprojetoagricolaarea) "+
						"left join public.produtorecomendaimagem pri on (pri.idprodutorecomendado = pr.idprodutorecomendado) "+  
						"left join public.produtoaplicacao pa on (pa.idprojetoagricolaarea = pja.idprojetoagricolaarea) "+
						"left join public.produtoaplicacaoimagem papliImg on (papliImg.idprodutoaplicacao = pa.idprodutoaplicacao) "+
						"left join public.servicorealizado sa on (sa.idprojetoagricolaarea = pja.idprojetoagricolaarea) "+
						"left join public.servicoimagem si on (si.idservicorealizado = sa.idservicorealizado) "+
						"group by u.idusuario "+
	                    "UNION ALL "+
						"select 0 as idusuario,  "+
						"current_date as data,  "+
						"0||'#'||current_date  as codigoerp,  "+
						"count(distinct pj.idprojetoagricola) as pj,  "+
						"count(distinct pja.idprojetoagricolaarea) as pjA, "+
						"count(distinct case when pja.idpontogpsarea is not null then pja.idprojetoagricolaarea end) as PjAGps, "+
						"count(distinct pjap.idprojetoagrareaproducao) as PJAProd,  "+
						"count(distinct oi.idocorrenciaidentificada) as Ocor,  "+
						"count(distinct case when oi.idpontogpsarea is not null then oi.idocorrenciaidentificada end ) as OcorGps,  "+
						"count(distinct oii.idocorrenciaidentimagem) as OcorImg,  "+
						"count(distinct pr.idprodutorecomendado) as PRecom,  "+
						"count(distinct case when pr.idpontogpsarea is not  null then pr.idprodutorecomendado end) as PRecomGPS,  "+
						"count(distinct pri.idprodutorecomendaimagem) as PRecomImg,  "+
						"count(distinct pa.idprodutoaplicacao) as PAplic,  "+
						"count(distinct case when pa.idpontogpsarea is not null then pa.idprodutoaplicacao end) as PAplicGps,  "+
						"count(distinct papliImg.idprodutoaplicacaoimagem) as PAplicImg,  "+
						"count(distinct sa.idservicorealizado) as Serv,  "+
						"count(distinct case when sa.idpontogpsarea is not null then sa.idservicorealizado end) as ServGPS,  "+
						"count(distinct si.idservicoimagem) as ServImg  "+
						"from  "+
						"projetoagricola pj inner join projetoagricolaarea pja on (pja.idprojetoagricola = pj.idprojetoagricola)  "+
						"left join public.projetoagrareaproducao pjap on (pjap.idprojetoagricolaarea = pja.idprojetoagricolaarea)  "+
						"left join public.ocorrenciaidentificada oi on (oi.idprojetoagricolaarea = pja.idprojetoagricolaarea)  "+
						"left join public.ocorrenciaidentimagem oii on (oii.idocorrenciaidentificada = oi.idocorrenciaidentificada)  "+
						"left join public.produtorecomendado pr on(pr.idprojetoagricolaarea = pja.idprojetoagricolaarea)  "+
						"left join public.produtorecomendaimagem pri on (pri.idprodutorecomendado = pr.idprodutorecomendado)  "+  
						"left join public.produtoaplicacao pa on (pa.idprojetoagricolaarea = pja.idprojetoagricolaarea)  "+
						"left join public.produtoaplicacaoimagem papliImg on (papliImg.idprodutoaplicacao = pa.idprodutoaplicacao)  "+
						"left join public.servicorealizado sa on (sa.idprojetoagricolaarea = pja.idprojetoagricolaarea)  "+
						"left join public.servicoimagem si on (si.idservicorealizado = sa.idservicorealizado) "
					);
			// Without this step the XML for UsuProjetos would carry no query.
			v.add(sql);
			modeloXml.setSqls(v);
			xStream = new XStream();
			xml = xStream.toXML(modeloXml);
			System.out.println(xml);
			try{
				BufferedWriter bf = new BufferedWriter(new FileWriter(new File("configuracao/server/servicos/UsuarioProjUtilizacao.trf")));
				bf.write(xml);
				bf.close();
			}catch (IOException e) {
				e.printStackTrace();
			}
					
									
									
									
			// Unlike the earlier tables, codigoerp is added last here; the key set on the table is
			// still codigoerp.
			modeloXml = new ModeloXml();
			modeloXml.setNome("UsuUtilMod");
			modeloXml.setSistema("SIM3Gm");
			modeloXml.setChaveSIM("IDUSUARIO");
			modeloXml.setIdnAtivo(1);
			modeloXml.setModelo(ModeloXml.FATO);
			tabelaDB = new TabelaDB();
			tabelaDB.setTable("dwUsuarioModUtilizacao");
			tabelaDB.setChave("codigoerp");
			tabelaDB.addCollumn("idusuario", "int");
			tabelaDB.addCollumn("data", "datetime");
			tabelaDB.addCollumn("qtdMensagem", "int");	
			tabelaDB.addCollumn("qtdPesquisa", "int");
			tabelaDB.addCollumn("qtdPesqRealizada", "int");
			tabelaDB.addCollumn("qtdViagem", "int");
			tabelaDB.addCollumn("codigoerp", "string");
		 
			modeloXml.setTabelaDW(tabelaDB);
			v = new Vector();
			sql = new Sql();
			sql.setBanco(Sql.ALL);
			sql.setRevision(126545);
			// The EXISTS filters keep only users with at least one message, survey, answered
			// survey or trip. The four left joins then form a cross product per user. For example,
			// 3 messages and 2 trips give 6 rows, but COUNT(DISTINCT) still reports 3 and 2. The
			// query has no date parameter, so each run recounts all history and stamps it with
			// current_date.
			sql.setSql(
					"select u.idusuario, " +
							"current_date as data, " +
							"u.idusuario||'#'|| current_date as codigoerp, " +
							"count(distinct  m1.idmensagem) as qtdMensagem, " +
							"count(distinct  p1.idpesquisa) as qtdpesquisa, " +
							"count(distinct  up1.idusuariopesquisa) as qtdPesqRealizada, " +
							"count(distinct v1.idviagem) as qtdViagem " +
							"from usuario u "+
							"left join mensagem m1 on m1.IDUSUARIOREMETENTE = u.idusuario " +
							"left join PESQUISA p1 on p1.IDUSUARIO = u.idusuario " +
							"left join USUARIOPESQUISA UP1 on up1.IDUSUARIO = u.idusuario " +
							"left join viagem v1 on v1.IDUSUARIOPROFISSIONAL = u.idusuario " +
							"where " +
							"exists (select 1 from mensagem m where m.IDUSUARIOREMETENTE = u.idusuario) " +
							"or exists (select 1 from PESQUISA p where p.IDUSUARIO = u.idusuario) "+
							"or exists (select 1 from USUARIOPESQUISA UP where up.IDUSUARIO = u.idusuario) " +
							"or exists (select 1 from viagem v where v.IDUSUARIOPROFISSIONAL = u.idusuario) "+
							"group by u.idusuario");
			// The single query is attached before serialization, as in the other blocks.
			v.add(sql);
			modeloXml.setSqls(v);
			xStream = new XStream();
			xml = xStream.toXML(modeloXml);
			System.out.println(xml);
			try{
				BufferedWriter bf = new BufferedWriter(new FileWriter(new File("configuracao/server/servicos/UsuarioModUtilizacao.trf")));
				bf.write(xml);
				bf.close();
			}catch (IOException e) {
				e.printStackTrace();
			}
			
			modeloXml = new ModeloXml();
			// This definition writes to Pedido.trf, whose name differs from the model name.
			modeloXml.setNome("QTDPedido");
			modeloXml.setSistema("SIM3Gm");
			modeloXml.setChaveSIM("IDUSUARIO");
			modeloXml.setIdnAtivo(1);
			modeloXml.setModelo(ModeloXml.FATO);
			tabelaDB = new TabelaDB();
			tabelaDB.setTable("DWPEDIDOCLIENTE");
			tabelaDB.setChave("codigoerp");
			tabelaDB.addCollumn("idusuario", "int");
			tabelaDB.addCollumn("qtdPedidoAnd", "int");
			tabelaDB.addCollumn("qtdPedidoWeb", "int");
			tabelaDB.addCollumn("qtdPedidoWin", "int");
			tabelaDB.addCollumn("qtdPedidoSim", "int");
			tabelaDB.addCollumn("qtdPedidoERP", "int");
			tabelaDB.addCollumn("qtdPedidoTotal", "int");
			tabelaDB.addCollumn("data", "datetime");	
			tabelaDB.addCollumn("codigoerp", "string");
			
			modeloXml.setTabelaDW(tabelaDB);
			v = new Vector();
			sql = new Sql();
			sql.setBanco(Sql.ALL);
			sql.setRevision(126545);
			// Orders are counted per user and per order date, split by origin code. '%AND', '%WEB'
			// and '%WIN' match codes ending in those letters. 'SIM' has no wildcard, so it needs
			// an exact match, and ERP is trimmed first so padded codes still match. With last run
			// L, an order dated L+1 passes because L+3 > L and L-1 <= L. One dated L+3 is dropped
			// because L+1 <= L is false. One dated L-5 but transmitted L-1 passes through the
			// transmission test (L+1 > L).
			sql.setSql(
					"select "
					+"u.idusuario, "
					+"p.datapedido as data,"
					+"count(distinct case when p.sglorigempedido like '%AND' then idpedido end) as qtdPedidoAnd, "
					+"count(distinct case when p.sglorigempedido like '%WEB' then idpedido end) as qtdPedidoWeb, "
					+"count(distinct case when p.sglorigempedido like '%WIN' then idpedido end) as qtdPedidoWin, "
					+"count(distinct case when p.sglorigempedido like 'SIM' then idpedido end) as qtdPedidoSim, "
					+"count(distinct case when trim(p.sglorigempedido) like 'ERP' then idpedido end) as qtdPedidoErp, "
					+"count(distinct idpedido ) as qtdPedidoTotal, "
					+"u.idusuario||'#'|| p.datapedido as codigoErp "
					+"from usuario u inner join pedido p on (p.idusuario = u.idusuario) "
					+"where p.datapedido > current_date - 90 and ( p.datapedido+2 > :dataUltimaExecuxao "
					+" OR p.datatransmissao+2 > :dataUltimaExecuxao) "
					+"and p.datapedido-2  <= :dataUltimaExecuxao "
					+"group by u.idusuario, p.datapedido");
			v.add(sql);
			modeloXml.setSqls(v);
			xStream = new XStream();
			xml = xStream.toXML(modeloXml);
			System.out.println(xml);
			try{
				// The rest follows the same print-then-write sequence as the earlier blocks.
				BufferedWriter bf = new BufferedWriter(new FileWriter(new File("configuracao/server/servicos/Pedido.trf")));
				bf.write(xml);
				bf.close();
			}catch (IOException e) {
				e.printStackTrace();
			}
			
			modeloXml = new ModeloXml();
			modeloXml.setNome("Synclog");
			modeloXml.setSistema("SIM3Gm");
			// The SIM-side key and the table key are both the log id, so rows map one to one
			// instead of being aggregated per user.
			modeloXml.setChaveSIM("idWsSyncLog");
			modeloXml.setIdnAtivo(1);
			// REAL is used here, unlike the FATO blocks, matching a query that returns raw log
			// rows rather than counts.
			modeloXml.setModelo(ModeloXml.REAL);
			tabelaDB = new TabelaDB();
			tabelaDB.setTable("wssynclog");
			tabelaDB.setChave("idWsSyncLog");
			tabelaDB.addCollumn("idWsSyncLog", "int");
			tabelaDB.addCollumn("idnAtualizouVersao", "int");
			tabelaDB.addCollumn("idnFinalizado", "int");
			tabelaDB.addCollumn("idDvid", "int");	
			tabelaDB.addCollumn("inicioConexao", "datetime");
			tabelaDB.addCollumn("fimConexao", "datetime");
			tabelaDB.addCollumn("serial", "string");
			tabelaDB.addCollumn("idUsuario", "int");
			tabelaDB.addCollumn("ARQUIVOSRESTANTES", "string");
			tabelaDB.addCollumn("ipOrigem", "string");
			
			modeloXml.setTabelaDW(tabelaDB);
			v = new Vector();
			sql = new Sql();
			// This entry applies only to Oracle, and the matching POSTGRES entry below gives the
			// other dialect.
			sql.setBanco(Sql.ORACLE);
			sql.setRevision(126545);
			// In Oracle date arithmetic, adding 0.05 adds a fraction of a day: 0.05 × 24 × 60 = 72
			// minutes. A connection that started up to 72 minutes before :dataUltimaExecuxao is
			// therefore picked up again. PORTASERVIDOR is aliased to iporigem to match the
			// ipOrigem column declared on the table.
			sql.setSql(
					"select idWsSyncLog, " +
					"idnAtualizouVersao, " +
					"idnFinalizado, " +
					"idnDeviceRegistrado, " +
					"idDvid, inicioConexao, " +
					"fimConexao, " +
					"serial, " +
					"idUsuario, " +
					"ARQUIVOSRESTANTES, " +
					"PORTASERVIDOR as iporigem " +
					"from wssynclog " +
					"where inicioConexao +0.05 >= :dataUltimaExecuxao");
			v.add(sql);
			// setSqls is called again below with the same Vector, so the model ends up holding
			// both the Oracle and the Postgres query.
			modeloXml.setSqls(v);
			
			
			// Only the Sql object is new here; v is deliberately kept so the second dialect joins
			// the first in one list.
			sql = new Sql();
			sql.setBanco(Sql.POSTGRES);
			sql.setRevision(126545);
			// The Postgres version uses an interval of one hour, close to but not the same as the
			// 72 minutes of the Oracle text.
			sql.setSql(
					"select idWsSyncLog, " +
					"idnAtualizouVersao, " +
					"idnFinalizado, " +
					"idnDeviceRegistrado, " +
					"idDvid, inicioConexao, " +
					"fimConexao, " +
					"serial, " +
					"idUsuario, " +
					"ARQUIVOSRESTANTES, " +
					"PORTASERVIDOR as iporigem " +
					"from wssynclog " +
					"where inicioConexao + interval '1 hours' >= :dataUltimaExecuxao");
			v.add(sql);
			modeloXml.setSqls(v);
			
			// Serialization happens only after both queries are in the Vector; moving it earlier
			// would write a single query.
			xStream = new XStream();
			xml = xStream.toXML(modeloXml);
			System.out.println(xml);
			try{
				BufferedWriter bf = new BufferedWriter(new FileWriter(new File("configuracao/server/servicos/wssynclog.trf")));
				bf.write(xml);
				bf.close();
			}catch (IOException e) {
				e.printStackTrace();
			}
			
			modeloXml = new ModeloXml();
			modeloXml.setNome("Usuario");
			modeloXml.setSistema("SIM3Gm");
			// This block sets both keys: IDUSUARIO identifies the row in the target table, while
			// WSVERSAO is the SIM-side key.
			modeloXml.setChaveDW("IDUSUARIO");
			modeloXml.setChaveSIM("WSVERSAO");
			modeloXml.setIdnAtivo(1);
			modeloXml.setModelo(ModeloXml.REAL);
			tabelaDB = new TabelaDB();
			tabelaDB.setTable("usuariocliente");
			tabelaDB.setChave("idusuario");
			tabelaDB.addCollumn("idusuario", "int");
			tabelaDB.addCollumn("idnativo", "int");
			tabelaDB.addCollumn("telefone", "string");
			tabelaDB.addCollumn("telefonemovel", "string");
			tabelaDB.addCollumn("nome", "string");
			tabelaDB.addCollumn("email", "string");				
			tabelaDB.addCollumn("login", "string");	
			
			modeloXml.setTabelaDW(tabelaDB);
			v = new Vector();
			sql = new Sql();
			sql.setBanco(Sql.ALL);
			// The revision is set to 12654 here, a different value from the other blocks.
			sql.setRevision(12654);
			// This query reads incrementally by version, not by date. It returns users whose
			// wsversao is above :chaveFinal, in ascending order, so the last row carries the
			// highest version reached. Email is trimmed so surrounding spaces are not copied to
			// the target.
			sql.setSql(
					"select idusuario, " +
					"nome, " +
					"login, " +
					"telefone, " +
					"telefonemovel, " +
					"trim(email) as email, " +
					"idnativo, " +
					"wsversao " +
					"from usuario "+
					"where wsversao > :chaveFinal order by wsversao");
			v.add(sql);
			modeloXml.setSqls(v);
			
			// A new XStream is created for each block, the same as the earlier ones.
			xStream = new XStream();
			xml = xStream.toXML(modeloXml);
			System.out.println(xml);
			try{
				// This is the last file written; if it fails, the stack trace is printed and main
				// ends normally.
				BufferedWriter bf = new BufferedWriter(new FileWriter(new File("configuracao/server/servicos/Usuario.trf")));
				bf.write(xml);
				bf.close();
			}catch (IOException e) {
				e.printStackTrace();
			}
			
			
	}

}
