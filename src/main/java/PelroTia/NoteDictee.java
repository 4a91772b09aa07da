/*
 * Plain data holder for one dictated note; its defaults are zero, false and null, with sharp
 * display on.
 */
package PelroTia;

class NoteDictee 
{
	  public int  note_en_demi_ton;
		  // niveau de reussi
	  public boolean note_is_ok = false;
	  public float   ecart_en_demi_ton = 0.0f;
	  public boolean note_is_entendue  = false;
	  int n0_reel = 0;
	  int n1_reel = 0;
	  public boolean affiche_sous_forme_de_diese = true;
	  
	  int    nb_essais =  0;
	  String msg_real  = null;
	  String msg_ref   = null;

	  public NoteDictee() {}
};
