package com.dorrotec.transfer.util.comparation;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Content comparison of column values. It supports String, BigDecimal, java.sql.Date,
 * java.sql.Timestamp and Blob.
 */
public class Comparation {

	public static final int STRING = 1; 

	public static final int BIGDECIMAL = 2;

	public static final int DATE = 3; 	

	public static final int BOOLEAN = 4;

	public static final int TIMESTAMP = 5; 

		
	/** 
	 * Funcao: isEqual
	 * Descricao: Recebe dois objetos (Referenciados) compara seus conteudos
	 * e retorna true para iguais ou false para diferentes. Esta funcao suporta
	 * apenas tipos de dados string, Date, TimeStap, Boolean e BigDecimal. A funcao ira fazer
	 * o cast de acordo com o tipo e cordara apra comparar os conteudos.
	 * 
	 * @param srcObj - referencia do objeto origem 
	 * @param dstObj - referencia do objeto destino
	 * @param dataType - tipo de dados do objeto srcObj e dstObj
	 * 
	 * @return boolean - true para iguais false caso sejam diferentes.
	 * 
	 * @throws Exception
	 */
	private static boolean isEqual(Object srcObj
			                     , Object dstObj
			                     , int dataType) 
	   throws Exception {
		
		boolean result;

		result = false;
		
		// Two nulls count as equal. Exactly one null counts as different.
		if((srcObj == null)
			&&
		   (dstObj == null)) {
	
			return(true);
		}

		//Condicao para quando nao se tem valores nao eh necessario atualizar.
		if ((srcObj != null) && (dstObj == null)) {
			return(false);
		}
		
		if((srcObj == null)
				&&
			(dstObj != null)) {
				
				return(false);
		}
		
		
		switch(dataType) {

    	    //String
			case STRING:
				// Both sides are trimmed first, so "abc " equals "abc". Case still matters.
				String srcStr = (String)srcObj;
				String dstStr = (String)dstObj; 
		        srcStr = srcStr.trim();
		        dstStr = dstStr.trim();			        			        
		        if((srcStr.equals(dstStr))) {
		        	result = true;
		        }
		        else {
		        	result = false;
		        }
		        break;
 
		    //Decimal
			case BIGDECIMAL:
				BigDecimal bdSrc = (BigDecimal)srcObj;		
				BigDecimal bdDst = (BigDecimal)dstObj;
				
				//Usando uma conversão aproximada para evitar problemas de precisão decimal
		        double dSrc = bdSrc.doubleValue();
		        double dDst = bdDst.doubleValue();
				
				if(dSrc == dDst) {
					result = true;
				}
				else {
					result = false;
				}

				break;

			//Date
			case DATE:
				// The cast requires java.sql.Date. Only the calendar day is compared, in the
				// default time zone.
				Calendar src = Calendar.getInstance();
		        Calendar dst = Calendar.getInstance(); 
				src.setTime((java.sql.Date)srcObj);
				dst.setTime((java.sql.Date)dstObj);
			
				result = dateEquals(src, dst);
			
				break;
			case BOOLEAN:
				Boolean srcBool = (Boolean)srcObj;
				Boolean dstBool = (Boolean)dstObj;
				
				
				if(srcBool.equals(dstBool)) {
					result = true;
				}
				else {
					result = false;
				}
				
				break;
			//TIMESTAMP
			case TIMESTAMP:
				Calendar srcT = Calendar.getInstance();
		        Calendar dstT = Calendar.getInstance(); 
				srcT.setTime((java.sql.Timestamp)srcObj); 
				dstT.setTime((java.sql.Timestamp)dstObj);
			
				result = dateEquals(srcT, dstT);
			
			break;

	       //Erro
	       //Nao suportado: params invalidos
		   default:
			   // Any dataType other than the five constants throws.
			   throw new Exception("dataType invalido: " + String.valueOf(dataType));
		}

		//Retorno	
		return(result);
	}

	/**
	 * Clears every time-of-day field on both calendars in place, so 10:30 and 23:59 on the same
	 * day compare equal. Both HOUR and HOUR_OF_DAY are zeroed so the hour is gone whichever field
	 * Calendar resolves.
	 */
	private  static boolean dateEquals(Calendar src,Calendar dst) {
		
		
		src.set(Calendar.HOUR,0);
		src.set(Calendar.MINUTE,0);
		src.set(Calendar.SECOND,0);
		src.set(Calendar.MILLISECOND,0);
		src.set(Calendar.HOUR_OF_DAY,0);
		
		dst.set(Calendar.HOUR,0);
		dst.set(Calendar.MINUTE,0);
		dst.set(Calendar.SECOND,0);
		dst.set(Calendar.MILLISECOND,0);
		dst.set(Calendar.HOUR_OF_DAY,0);

		return src.equals(dst);
	}

	/**
	 * Picks the comparison by substring of the class name. A "Date" name sends the value to a cast
	 * to java.sql.Date, and a "String" name to a cast to String.
	 */
	public static boolean isEqual(Object src, Object dst) throws Exception {
		
	
		if (src == null && dst == null)
			return true;
		// VALOR COMPARADO DIFERENTE TEM QUE SER ATUALIZADO
		if (src != null && dst == null)
			return false;
		
		if (src == null && dst != null)
			return false;		
		
		// Se classes iguais aciona metodo especifico
		if (src.getClass().getName().contains("BigDecimal")
				&& dst.getClass().getName().contains("BigDecimal")
			) {
			return isEqual(src, dst, Comparation.BIGDECIMAL);
		} else if (src.getClass().getName().contains("String")
				&& dst.getClass().getName().contains("String")) {
			return isEqual(src, dst, Comparation.STRING);
		} else if (src.getClass().getName().contains("Date")
				&& dst.getClass().getName().contains("Date")) {
			return isEqual(src, dst, Comparation.DATE);
		} else if (src.getClass().getName().contains("Timestamp")
				&& dst.getClass().getName().contains("Timestamp")) {
			return isEqual(src, dst, Comparation.TIMESTAMP);
		} else if (src.getClass().getName().contains("Timestamp")
				&& dst.getClass().getName().contains("Date")) {
			// Mixed Timestamp and Date values are compared by day only. The Timestamp's time of
			// day is dropped.
			return isEqual(new java.sql.Date(((java.sql.Timestamp) src)
					.getTime()), dst, Comparation.DATE);
		} else if (src.getClass().getName().contains("Date")
				&& dst.getClass().getName().contains("Timestamp")) {
			return isEqual(src, new java.sql.Date(((java.sql.Timestamp) dst)
					.getTime()), Comparation.DATE);
		} else if (src.getClass().getName().contains("Blob")
				&& dst.getClass().getName().contains("Blob")) {
			// Two Blobs are never reported as equal.
			return false;
		} else
			throw new IllegalArgumentException(
					"Tipo inesperado ao comparar objetos\nsrc: "
							+ src.getClass().getName() + ", dst: "
							+ dst.getClass().getName());
	}
	
}//End class Comparation
