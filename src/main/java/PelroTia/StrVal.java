/*
 * Holds a text in str and a float val parsed from it by key.
 */
package PelroTia;

//////////////////////////////////////////////////////////////////////
// paramètres du processus de détection
//////////////////////////////////////////////////////////////////////

class StrVal
{
	String str;
 	float val;
 
 	public StrVal()
 	{
 	}
 	
	/**
	 * Parses the text between SChoix and the next newline: seuil=2.5 followed by a newline, with
	 * key seuil=, gives 2.5; returns false without the key or a newline.
	 */
	public boolean SetNameAndValue(String SChoix)
	{
		int i;
 		
			 i=str.indexOf(SChoix);
			 if (i<0)
			 {
				 return false;
			 }
			 String SValue=str.substring(i+SChoix.length());
			 i=SValue.indexOf("\n");
			 if (i<0)
			 {
				 return false;
			 }
			 SValue=SValue.substring(0,i+1);
			 SValue=SValue.trim();
			 val=Float.parseFloat(SValue);
			 return true;
	}
	
 
}
