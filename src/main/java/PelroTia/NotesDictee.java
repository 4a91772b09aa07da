/*
 * Holds the interval settings for a note dictation and draws a random note sequence from them.
 * intervalles marks the allowed semitone offsets 0 to 14, and the direction flags decide whether
 * each offset is used upward, downward or both. getDictee_n_notes_from_intervalles picks random
 * offsets from one common reference, then shifts every note by one random start chosen so that all
 * of them fit the requested range.
 */
package PelroTia;

public class NotesDictee 
{
	  			// niveau en soustry de demi-ton
	  public final int seconde_mineure = 1;
	  public final int seconde_majeure = 2;
	  public final int tierce_mineure  = 3;
	  public final int tierce_majeure  = 4;
	  public final int quatrieme       = 5;
	  public final int cinquieme_mineure= 6;
	  public final int cinquieme       = 7;
	  public final int sixieme_mineure    = 8;
	  public final int sixieme            = 9;
	  public final int septieme_mineure   = 10;
	  public final int septieme           = 10;
	  public final int septieme_majeure   = 11;
	  public final int huitieme           = 12;
	  public final int neuvieme_bemol     = 13;
	  /**
	   * neuvieme (14) sizes intervalles to 15 entries, indices 0 to 14.
	   */
	  public final int neuvieme           = 14;
	 
	  public boolean ascendant		 = false;
	  public boolean begin_at_0      = true;
	  public boolean descendant		 = false;
	  public boolean accord_majeur   = false;
	  public boolean accord_mineur   = false;
	  public boolean accord_septieme_majeur = false;
	  public boolean accord_septieme   = false;
	  public int nb_notes            = 2;
	  public boolean[] intervalles;
	  public boolean accords;
	  
	  /**
	   * Clears every interval and sets up ascending-only two-note dictations; begin_at_0 and
	   * accords keep their values.
	   */
	  public void reset_dictee()
	  {
		  intervalles = new boolean[neuvieme+1];
		  ascendant		 = true;
		  descendant		 = false;
		  accord_majeur = false;
		  accord_mineur = false;
		  accord_septieme_majeur = false;
		  accord_septieme = false;
		  nb_notes  = 2;
	  }
	  public void set_intervalles(boolean itvs[])
	  {
		  if (itvs==null) return;
		  // An array of a different length is ignored, so intervalles keeps its size.
		  if (itvs.length != intervalles.length) return;
		  for (int i=0;i<itvs.length;i++)     intervalles[i] = itvs[i];
	  }
	  public void add_intervalle(int intervalle)
	  {
		  // Index 0, repeating the same note, cannot be enabled here, and out-of-range indices are
		  // ignored.
		  if (intervalle<1) return;
		  if (intervalles==null) return;
		  if (intervalle>=intervalles.length) return;
		  intervalles[intervalle]= true;
	  }
	  
	 public NoteDictee[] getDictee_n_notes_from_intervalles(int nb_notes, int note_min_demi_ton, int note_max_demi_ton)
	  {

		  
		  if (nb_notes<=0) return null;
		  if (intervalles==null) return null;
		 // on compte :
		  int nb_ecarts_possibles=0;
		  int nb_ecarts_meme_note=0;
		  if ( intervalles[0] ) nb_ecarts_meme_note=1;
		  int nb_ecarts_descendants=0;
		  int nb_ecarts_ascendants=0;
		  for (int i=1;i<intervalles.length;i++)
			  if ( intervalles[i] ) nb_ecarts_ascendants++;
		  nb_ecarts_descendants = nb_ecarts_ascendants;
		  if (ascendant==false) nb_ecarts_ascendants = 0;
		  if (descendant==false) nb_ecarts_descendants = 0;
		  nb_ecarts_possibles = nb_ecarts_meme_note+nb_ecarts_descendants+nb_ecarts_ascendants;
		  if (nb_ecarts_possibles<=0) return null;
		  // cree le tableau des ecarts
		  int ecart[] = new int[nb_ecarts_possibles];
		  int k = 0;
		  for (int i=0;i<nb_ecarts_meme_note;i++) ecart[k++] = 0;
		  if (ascendant)
		     for (int i=1;i<intervalles.length;i++)
			   if ( intervalles[i] ) ecart[k++] = i;
		  if (descendant)
			  for (int i=1;i<intervalles.length;i++)
				  if ( intervalles[i] ) ecart[k++] = -i;
		// ok , le tabeau des ecarts est cree
		  NoteDictee[] nd = new NoteDictee[nb_notes];
		  // One sharp-or-flat display choice is shared by every note.
		  boolean affiche_diese = (Math.random()>=0.5);
		  int i0=0;
		  int max_ecart =0;
		  int min_ecart = 0;
		  // With begin_at_0 the first note is offset 0 and only the others are drawn, so min_ecart
		  // and max_ecart start at 0 to include it.
		  if (begin_at_0)
		  {
			  nd[0] = new NoteDictee();
			  nd[0].note_en_demi_ton = 0;
			  nd[0].affiche_sous_forme_de_diese = affiche_diese;
			  i0=1;
		  }
		  for (int i=i0;i<nd.length;i++)
		  {
			  // Index is the floor of a value below nb_ecarts_possibles, so it runs from 0 to
			  // nb_ecarts_possibles-1.
			  int numero_ecart = (int)Math.floor(nb_ecarts_possibles*0.9999*Math.random());
			  nd[i] = new NoteDictee();
			  nd[i].affiche_sous_forme_de_diese = affiche_diese;
			  nd[i].note_en_demi_ton = ecart[numero_ecart];
			  // Each offset is measured from the same start, not from the previous note. The
			  // extremes are seeded by note 0 only when that note was drawn.
			  if (i==0)
			  {
				  min_ecart=max_ecart = ecart[numero_ecart];
			  }
			  else
			  {
				  max_ecart = (ecart[numero_ecart]>max_ecart)?ecart[numero_ecart]:max_ecart;
				  min_ecart = (ecart[numero_ecart]<min_ecart)?ecart[numero_ecart]:min_ecart;
			  }
		  }
		  // randomise note de départ
			
		  
		  note_max_demi_ton -= max_ecart;
		  note_min_demi_ton -= min_ecart;
		  // Both bounds are now narrowed by the extreme offsets, so every shifted note stays in
		  // range: a range of 0..24 with offsets -7..7 leaves starts 7..17. An empty range returns
		  // null.
		  if (note_max_demi_ton<note_min_demi_ton) return null;
		  
		  // Picks the start from the narrowed range with both ends included: for 7..17,
		  // floor(11*0.9999*r) gives 0..10, and adding 7 gives 7..17.
		  int note_depart = (int)Math.floor((note_max_demi_ton-note_min_demi_ton+1)*0.9999*Math.random());
		  note_depart += note_min_demi_ton;
		  for (int i=0;i<nd.length;i++) 
			 {
			  	// msg_ref keeps the offset before the shift, such as "-7", while note_en_demi_ton
			  	// becomes the absolute pitch.
			  	nd[i].msg_ref = String.valueOf(nd[i].note_en_demi_ton);
			  	nd[i].note_en_demi_ton += note_depart;
			  
			 }
				
		  return nd;
	  }
	  


	/**
	 * Allocates intervalles with all 15 entries false. Both direction flags start false, so only a
	 * repeat offset can be drawn until a direction is set or reset_dictee runs.
	 */
	public NotesDictee()
	  {
		intervalles = new boolean[neuvieme+1]; 

	  }
	  
}
