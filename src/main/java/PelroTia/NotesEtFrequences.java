/*
 * Converts between frequencies and semitone numbers counted from DO0, where DO0 is derived from a
 * given LA4 frequency, names notes with sharp or flat spellings, and maps semitones to white-key
 * positions on a piano and to steps on a treble or bass staff. Every constructor calls
 * init_constantes_son, which fills the name tables and logarithmic constants used by
 * frequence_note, details_note and CalculeNotesJustes. For drawing, init_echelles_partition (or
 * the long draw_partition overload) must run first to build the echelle_graphique scales; the draw
 * methods then turn semitones into pixels through those scales, and most return early while they
 * are missing. TYPE_CLE selects the treble or bass layout, and hauteur_note carries the last
 * note-head size from the draw_note_cle methods to get_hauteur_note.
 */
package PelroTia;

import java.awt.Color;
import java.awt.Graphics;
import java.util.LinkedList;

public class NotesEtFrequences {
    
    String FREQUENCES[];

    final int NB_NOTES_PAR_OCTAVE				=	12; //demi-tons (do, do#, re, re#,...)
    final int NB_NOTES_PIANO_PAR_OCTAVE			=	7;	//touches blanches (do, re, mi...)
    final int NB_NOTES_CLE_PAR_OCTAVE			=	7;	//(do, re, mi...)
    /**
     * Clef bounds in semitones inside the 24-semitone window of NoteEnDemiTonModuloUneCle;
     * note_en_demi_ton_cle_min/max_from_DO0 pick the pair matching TYPE_CLE, and
     * NotesContenantAuMoinsUneCle widens a range 4 semitones past them.
     */
    final int NOTE_EN_DEMI_TON_MIN_CLE_SOL_FROM_DO0				=	3;
    final int NOTE_EN_DEMI_TON_MAX_CLE_SOL_FROM_DO0				=	18;
    final int NOTE_EN_DEMI_TON_MIN_CLE_FA_FROM_DO0              =   6;
    final int NOTE_EN_DEMI_TON_MAX_CLE_FA_FROM_DO0				=	22;
    /**
     * Period used to fold any semitone number into [0, 24) before comparing it with the clef
     * bounds above.
     */
    final int NB_NOTES_EN_DEMI_TON_PAR_CLE          =   24; //2 octaves
    
//bornes par défaut de frequences (non musicales en pratique)
    double F_MINI_ABS		=	30;
    double F_MAXI_ABS 		=  	12000;

    /**
     * Each constructor calls init_constantes_son, which fills these; frequence_note and
     * details_note rely on them being set.
     */
    double LOG_DEMI_TON;    //ln(2)/12;
    double LOG_OCTAVE;		//ln(2);
    double LOG_DO_0;        //log(do 0);
    double LA_4;			//frequence donnée (440 classique)
    double LA_0;			//frequence donnée exprimée en octave 0
    double DO_0;			//Reference en octave 0
    double DO_7;			//DO en octave 7
    double SI_7;			//SI en octave 7

    /**
     * Interval sizes in semitones; NOM_INTERVALLE is indexed by the same numbers.
     */
    public final int seconde_mineure			=	1;
    public final int seconde_majeure			=	2;
    public final int tierce_mineure				=	3;
    public final int tierce_majeure				=	4;
    public final int quatrieme					=	5;
    public final int cinquieme_mineure			=	6;
    public final int cinquieme					=	7;
    public final int sixieme_mineure			=	8;
    public final int sixieme					=	9;
    public final int septieme_mineure			=	10;
    /**
     * Alias: a plain seventh means the minor seventh, 10 semitones; the major one is
     * septieme_majeure.
     */
    public final int septieme					=	septieme_mineure;
    public final int septieme_majeure			=	11;
    public final int huitieme					=	12;		//octave
    public final int neuvieme_bemol				=	13;
    public final int neuvieme					=	14;
    /**
     * Largest named interval: NOM_INTERVALLE gets INTERVALLE_MAX+1 = 15 entries, and
     * nom_intervalle_demi_ton reports anything beyond ±14 as unknown.
     */
    public final int INTERVALLE_MAX			=	neuvieme;

    String NOM_INTERVALLE[];
    String NOM_NOTE_MODULO_OCTAVE_DIESE[];
    String NOM_NOTE_MODULO_OCTAVE_BEMOL[];

    /**
     * Current frequency range; init_constantes_son converts it into
     * NOTE_MINI/MAXI_FROM_DO_0_EN_COURS, so it has to be stored before that call.
     */
    double F_MINI_EN_COURS	=	F_MINI_ABS;
    double F_MAXI_EN_COURS 	=  	F_MAXI_ABS;
    /**
     * Rounded semitone counts from DO0; with LA4 at 440 Hz, 30 Hz is about 10.5 semitones above
     * DO0, rounded to 11.
     */
    int NOTE_MINI_FROM_DO_0_ABS,NOTE_MAXI_FROM_DO_0_ABS;            //note associee a frequence mini/maxi
    int NOTE_MINI_FROM_DO_0_EN_COURS,NOTE_MAXI_FROM_DO_0_EN_COURS;  //note associee a frequence mini/maxi en courant
    /**
     * ln(DO0) expressed in semitones (ln DO0 divided by ln2/12), subtracted in
     * frequence_note_from_do0_en_demi_ton so counts start at DO0 rather than at 1 Hz.
     */
    double LOG_DO_0_EN_DEMI_TON;

    //Affichage
    echelle_graphique echelle_x_partition			=	null;
    /**
     * Pixel scales built by init_echelles_partition; while the needed ones are null the drawing
     * methods return early and Rect_TouchePiano returns null.
     */
    echelle_graphique echelle_y_partition			=	null;
    echelle_graphique echelle_y_cle					=	null;
    echelle_graphique echelle_x_piano				=	null;
    echelle_graphique echelle_x_lien_piano_part			=	null;
    echelle_graphique echelle_y_piano				=	null;

    /**
     * Set by init_echelles_partition when coeff_piano is positive; gates draw_clavier_piano and
     * draw_touche_piano_active.
     */
    boolean HAS_PIANO = false;
    /**
     * Share of the horizontal span reserved left of the score; keeps its previous value when
     * init_echelles_partition receives a non-positive coefficient.
     */
    private float COEFF_X_PIANO                 =        0.25F;
    /**
     * One key rectangle per semitone from the minimum to the maximum note of the last
     * init_echelles_partition call, indexed by note minus minimum.
     */
    private  MyRect rect_note_piano[]           =        null;

    /**
     * Score area bounds in the same relative units as x0f/x1f, shifted right by the piano share
     * when a piano is shown.
     */
    float x0_partition_relative;
    float x1_partition_relative;

    //types de cles
    public int TYPE_CLE                         =       ctes_notes.CLE_DE_SOL;

    /**
     * Diameter in pixels of the last note head drawn; reset to 0 at the start of each draw, so it
     * stays 0 when no clef scale exists.
     */
    int hauteur_note;

    /**
     * Chooses sharp or flat spelling for an accidental; natural notes are drawn the same either
     * way.
     */
    public void draw_note_cle(Graphics g,float note_en_demi_ton, boolean diese_preferred,int x0,Color color){
        if(diese_preferred)
            draw_note_cle_diese(g,note_en_demi_ton,x0,color);
        else
            draw_note_cle_bemol(g,note_en_demi_ton,x0,color);
    }
    /**
     * Without a stated preference the sharp spelling is used.
     */
    public void draw_note_cle(Graphics g,float note_en_demi_ton, int x0,Color color){
        draw_note_cle_diese(g,note_en_demi_ton,x0,color);
    }
    
    /**
     * Draws a filled note head at x0 on the clef scale and, for an accidental, a sharp sign one
     * head width to its right; the incoming Graphics colour is restored before returning.
     */
    public void draw_note_cle_diese(Graphics g,float note_en_demi_ton, int x0,Color color){
        hauteur_note = 0;
        if(echelle_y_cle == null)
            return;
        
        //memorise couleur entrante pour la reinitialiser en sortie
        Color old_color = g.getColor();
        //couleur specifiee en entree
        g.setColor(color);
        
        boolean is_diese = is_diese_ou_bemol(note_en_demi_ton);
        // note_cle puts an accidental on the same clef step as the natural below it, so the sharp
        // marks the raise; semitone 61 (DO#5) lands on step 35, the DO5 position.
        float note_cle = note_cle(note_en_demi_ton);

        //valeur absolue car ordonnee origine en haut de l'ecran et donc hauteur negative
        float hauteur_all_notes = Math.abs(echelle_y_cle.max_value - echelle_y_cle.min_value);
        //protection division par 0
        if(hauteur_all_notes > 0F)
            hauteur_note = Math.round(2F*((float)(echelle_y_cle.largeur)/hauteur_all_notes));
        
        // The head diameter computed above is two clef steps: the scale's pixel length over its
        // value span gives pixels per step, so 300 pixels over 15 steps gives a 40-pixel head.
        int y0 = echelle_y_cle.getPixel(note_cle);

        int x1 = x0;
        
        // The oval's top-left corner is moved up by half a diameter so the head is centred on y0.
        g.fillOval(x0,y0-hauteur_note/2,hauteur_note,hauteur_note);
        
        if(is_diese){
            //dessin du diese a droite de la note
            x0 += hauteur_note;
            x1 = x0 + hauteur_note;
            // Two slanted strokes, each leaning a quarter head width, then two crossbars a quarter
            // head above and below the centre.
            g.drawLine(x0,y0+hauteur_note/2,x0+hauteur_note/4,y0-hauteur_note/2);
            g.drawLine(x1-hauteur_note/4,y0+hauteur_note/2,x1,y0-hauteur_note/2);
            g.drawLine(x0,y0-hauteur_note/4,x1,y0-hauteur_note/4);
            g.drawLine(x0,y0+hauteur_note/4,x1,y0+hauteur_note/4);
        }
        
        //reinitialise la couleur en sortie comme en entree
        g.setColor(old_color);

    }

    
    /**
     * Flat-spelling twin of draw_note_cle_diese: an accidental is drawn on the natural above with
     * a flat sign.
     */
    public void draw_note_cle_bemol(Graphics g,float note_en_demi_ton, int x0,Color color){
        hauteur_note = 0;
        if(echelle_y_cle == null)
            return;
        
        //memorise couleur entrante pour la reinitialiser en sortie
        Color old_color = g.getColor();
        //couleur specifiee en entree
        g.setColor(color);
        
        boolean is_diese = is_diese_ou_bemol(note_en_demi_ton);
        // An accidental moves up one clef step onto the natural above: semitone 61 goes from step
        // 35 to 36, the RE5 position, and is drawn with a flat.
        float note_cle = note_cle(note_en_demi_ton);
        if(is_diese)            //diese vu comme bemol de la note superieure
            note_cle += 1;

        //valeur absolue car ordonnee origine en haut de l'ecran et donc hauteur negative
        float hauteur_all_notes = Math.abs(echelle_y_cle.max_value - echelle_y_cle.min_value);
        //protection division par 0
        if(hauteur_all_notes > 0F)
            hauteur_note = Math.round(2F*((float)(echelle_y_cle.largeur)/hauteur_all_notes));
        
        int y0 = echelle_y_cle.getPixel(note_cle);

        int x1 = x0;
        
        g.fillOval(x0,y0-hauteur_note/2,hauteur_note,hauteur_note);
        
        if(is_diese){
            //dessin du bemol a droite de la note
            x0 += hauteur_note;
            x1 = x0 + hauteur_note/2;
            // A vertical stem over the whole head height, closed by a half-width box across the
            // lower quarter, forms the flat sign.
            g.drawLine(x0,y0-hauteur_note/2,x0,y0+hauteur_note/2);
            g.drawLine(x0,y0+hauteur_note/2,x1,y0+hauteur_note/2);
            g.drawLine(x0,y0+hauteur_note/4,x1,y0+hauteur_note/4);
            g.drawLine(x1,y0+hauteur_note/4,x1,y0+hauteur_note/2);
        }
        
        //reinitialise la couleur en sortie comme en entree
        g.setColor(old_color);
    }

    
    /**
     * Only meaningful after a draw_note_cle call on this object.
     */
    public int get_hauteur_note(){ return hauteur_note; }
    
    /**
     * Clef step of a semitone: the white-key index of the nearest semitone, floored so accidentals
     * sit on the natural below, plus the distance to that nearest semitone; 61.2 gives decal 0.2
     * and note_piano(61) = 35.5, so 35.2.
     */
    public float note_cle(float note_demi_ton){
	// partie decimale = ecart au demi-ton le plus proche
        float decal = note_demi_ton - Math.round(note_demi_ton);
        return ((float)Math.floor(note_piano(note_demi_ton)))+decal;
    }

    /**
     * Dispatches on TYPE_CLE; any value other than CLE_DE_FA uses the treble pattern.
     */
    public Color ColorLigneNoteCle(int note_cle){
        if(TYPE_CLE == ctes_notes.CLE_DE_FA){
            return  ColorLigneNoteCleFa(note_cle);
        }
        else{
            return  ColorLigneNoteCleSol(note_cle);
        }
    }
    /**
     * Treble line colour for a clef step: odd steps of the 14-step cycle get no line (white), even
     * steps 2 to 10 are the five staff lines in black, and even steps 0 and 12 are light-grey
     * ledger lines.
     */
    public Color ColorLigneNoteCleSol(int note_cle){ 
	// Reduces the step modulo two octaves of 7 steps: 30 gives 30/7 = 4, 4/2 = 2, and 30 - 28 = 2,
	// a black staff line.
	int num_2_octave = ((int)(note_cle / NB_NOTES_CLE_PAR_OCTAVE)) / 2;
	int note_mod_2_octave = note_cle - num_2_octave*2*NB_NOTES_CLE_PAR_OCTAVE;

        //notes impaires : pas de ligne
        if((note_mod_2_octave&1) == 1)
                    return Color.white;
        //lignes de la portee
        else if((note_mod_2_octave>1) && (note_mod_2_octave<11))
            return Color.black;
        //lignes supplementaires
        else
                return Color.lightGray;
    }
    
    /**
     * Bass version of the same pattern: black lines move to even steps 4 to 12, light grey for 0,
     * 2 and the other even steps outside that span.
     */
    public Color ColorLigneNoteCleFa(int note_cle){ 
	int num_2_octave = ((int)(note_cle / NB_NOTES_CLE_PAR_OCTAVE)) / 2;
	int note_mod_2_octave = note_cle - num_2_octave*2*NB_NOTES_CLE_PAR_OCTAVE;

        //notes impaires : pas de ligne
        if((note_mod_2_octave&1) == 1)
                    return Color.white;
        //lignes de la portee
        else if((note_mod_2_octave>3) && (note_mod_2_octave<13))
            return Color.black;
        //lignes supplementaires
        else
                return Color.lightGray;
    }
    
    /**
     * White-key position of a semitone: the integer part counts white keys from DO0 and an
     * accidental lies halfway between its neighbours; 13 (DO#1) gives octave 1, remainder 1, so
     * 0.5 + 7 = 7.5.
     */
    public float note_piano(float note_demi_ton){
        int Note = Math.round(note_demi_ton);
        //nombre d'octaves (division arrondie vers zero, corrigee ci-dessous si negatif)
        int Octave = Note/NB_NOTES_PAR_OCTAVE;
        int note_mod_octave = Note-Octave*NB_NOTES_PAR_OCTAVE;
        float note_piano_mod_octave;
        // Java integer division truncates toward zero, so negatives leave a negative remainder; -1
        // gives octave 0 and remainder -1, corrected to octave -1 and remainder 11 (SI), i.e. 6 -
        // 7 = -1.
        while(note_mod_octave<0){
            Octave--;
            note_mod_octave += NB_NOTES_PAR_OCTAVE;
        }
        //do a si (0 a 6), dieses en demi-touche
        switch(note_mod_octave){
                case  0: //do
                        note_piano_mod_octave = 0.0F;
                        break;
                case  1: //do#
                        note_piano_mod_octave = 0.5F;
                        break;
                case  2: //re
                        note_piano_mod_octave = 1.0F;
                        break;
                case  3: //re#
                        note_piano_mod_octave = 1.5F;
                        break;
                case  4: //mi
                        note_piano_mod_octave = 2.0F;
                        break;
                case  5: //fa
                        note_piano_mod_octave = 3.0F;
                        break;
                case  6: //fa#
                        note_piano_mod_octave = 3.5F;
                        break;
                case  7: //sol
                        note_piano_mod_octave = 4.0F;
                        break;
                case  8: //sol#
                        note_piano_mod_octave = 4.5F;
                        break;
                case  9: //la
                        note_piano_mod_octave = 5.0F;
                        break;
                case  10: //la#
                        note_piano_mod_octave = 5.5F;
                        break;
                case  11: //si
                        note_piano_mod_octave = 6.0F;
                        break;
                default:
                    note_piano_mod_octave = 0.0F;
                    System.err.println("erreur dans evaluation note piano=>NotesEtFrequences.note_piano("+String.valueOf(note_demi_ton)+")");
        }
        //ajout de l'octave (7 touches blanches par octave)
        return note_piano_mod_octave+ (float)Octave*NB_NOTES_PIANO_PAR_OCTAVE;
    }
    
    
    /**
     * True when the pitch class, reduced to 0..11 as in note_piano, is one of the five black-key
     * classes; -1 reduces to 11 and is false.
     */
    public boolean is_diese_ou_bemol(int note_demi_ton){
        int Note = note_demi_ton;
        //nombre d'octaves
        int Octave = Note/NB_NOTES_PAR_OCTAVE;
        int note_mod_octave = Note-Octave*NB_NOTES_PAR_OCTAVE;
        
        //test la positivite de xmod
        while(note_mod_octave<0){
            Octave--;
            note_mod_octave += NB_NOTES_PAR_OCTAVE;
        }
        //do, do#,re,re#,mi,fa,fa#,sol,sol#,la,la#,si
	//dieses : 1, 3, 6, 8, 10
	boolean is_diese = note_mod_octave==1 || note_mod_octave==3 || note_mod_octave==6 || note_mod_octave==8 || note_mod_octave==10;
        
        return is_diese;
    }

    /**
     * Clef step of a semitone after folding it into the 24-semitone window.
     */
    public float NoteCleModuloUneCle(float note_en_demi_ton){
        return note_cle(NoteEnDemiTonModuloUneCle(note_en_demi_ton));
    }
    /**
     * Folds by repeatedly adding or subtracting 24 into [0, 24): 53 gives 5 and -3 gives 21; the
     * loops run once per 24 semitones of distance.
     */
    public float NoteEnDemiTonModuloUneCle(float note_en_demi_ton){
        while(note_en_demi_ton < 0F)
            note_en_demi_ton += NB_NOTES_EN_DEMI_TON_PAR_CLE;
                        
        while(note_en_demi_ton >= NB_NOTES_EN_DEMI_TON_PAR_CLE)
            note_en_demi_ton -= NB_NOTES_EN_DEMI_TON_PAR_CLE;

        return note_en_demi_ton;
    }
    /**
     * Lower clef bound in the folded window for the current TYPE_CLE.
     */
    public int note_en_demi_ton_cle_min_from_DO0(){
        if(TYPE_CLE == ctes_notes.CLE_DE_FA)
            return NOTE_EN_DEMI_TON_MIN_CLE_FA_FROM_DO0;
        else
            return NOTE_EN_DEMI_TON_MIN_CLE_SOL_FROM_DO0;        
    }
    public int note_en_demi_ton_cle_max_from_DO0(){
        if(TYPE_CLE == ctes_notes.CLE_DE_FA)
            return NOTE_EN_DEMI_TON_MAX_CLE_FA_FROM_DO0;
        else
            return NOTE_EN_DEMI_TON_MAX_CLE_SOL_FROM_DO0;        
    }
    
    /**
     * Builds a range that reaches past a whole clef: if Notes' folded bottom note lands inside
     * this object's clef bounds, it moves 4 semitones under the lower bound in the same
     * 24-semitone block; otherwise Notes' frequency is kept. The top is treated the same way, 4
     * above the upper bound.
     */
    public NotesEtFrequences NotesContenantAuMoinsUneCle(NotesEtFrequences Notes){
        
        //note mini ramenee dans l'intervalle d'une cle
        float note_mini = Notes.NoteEnDemiTonModuloUneCle(Notes.NOTE_MINI_FROM_DO_0_EN_COURS);
        double f_mini = Notes.F_MINI_EN_COURS;
        if((note_mini >= note_en_demi_ton_cle_min_from_DO0()) && (note_mini <= note_en_demi_ton_cle_max_from_DO0())){
            //decalage à preserver
            float ecart = Notes.NOTE_MINI_FROM_DO_0_EN_COURS - note_mini;
            note_mini = note_en_demi_ton_cle_min_from_DO0()-4;
            //approxime (on a just besoin d'une approximation esthetique!) d'ou le round
            note_mini = Math.round(note_mini + ecart);
            // The frequency follows Notes' tuning, not this object's.
            f_mini = Notes.frequence_note(note_mini);
        }
        double f_maxi = Notes.F_MAXI_EN_COURS;
        float note_maxi = Notes.NoteEnDemiTonModuloUneCle(Notes.NOTE_MAXI_FROM_DO_0_EN_COURS);
        if((note_maxi >= note_en_demi_ton_cle_min_from_DO0()) && (note_maxi <= note_en_demi_ton_cle_max_from_DO0())){
            //decalage à preserver
            float ecart = Notes.NOTE_MAXI_FROM_DO_0_EN_COURS - note_maxi;
            // Upper counterpart: a treble maximum folding to 10 with ecart 48 becomes 22 + 48 =
            // 70.
            note_maxi = note_en_demi_ton_cle_max_from_DO0()+4;
            //approxime (on a just besoin d'une approximation esthetique!) d'ou le round
            note_maxi = Math.round(note_maxi + ecart);
            f_maxi = Notes.frequence_note(note_maxi);
        }
        // The new instance takes Notes.LA_4 and starts with TYPE_CLE at CLE_DE_SOL, whatever the
        // clef of either object.
        return new NotesEtFrequences(f_mini,f_maxi,Notes.LA_4);
        
    }

    //arrondi au demi-ton le plus proche
    public boolean is_diese_ou_bemol(float note_demi_ton){
        // Math.round rounds halves upward, so 60.5 counts as 61, a sharp.
        return is_diese_ou_bemol(Math.round(note_demi_ton));
    }
    
    /**
     * Snaps each track's measured frequency to the nearest equal-tempered note of this tuning and
     * stores it in f_ajustee; null entries are skipped and any other element type fails the cast.
     * With LA4 at 440 Hz, 445 Hz is about 57.2 semitones, rounded to LA4 and stored as 440.
     */
    public void CalculeNotesJustes(LinkedList Notes){
        if(Notes == null)
            return;
        
        Object tab[] = Notes.toArray();
        for (int i = 0; i < tab.length; i++) {
            Object O = tab[i];
            if(O != null){
                InfoTrack info_ok = (InfoTrack)O;
                
                note_detaillee detail = details_note(info_ok.f_reelle_super_track);
                info_ok.f_ajustee = (float) frequence_note(detail.note_modulo_octave, detail.octave);
            }
        }

    }

    /**
     * Fills the key of the nearest semitone in red; a white key's rectangle reaches under its
     * black neighbours, so each adjacent black key is refilled in black afterwards to stay on top.
     */
    public void draw_touche_piano_active(Graphics g,float f_reelle_en_demi_ton){
        if(!HAS_PIANO)
            return;
        int note_en_demi_ton = Math.round(f_reelle_en_demi_ton);
        
        // Needs the piano scales; HAS_PIANO only becomes true in the same init_echelles_partition
        // call that builds them.
        MyRect rn = Rect_TouchePiano(note_en_demi_ton);

        Color old_color = g.getColor();
        
        g.setColor(Color.red);
        g.fillRect(rn.x0,  rn.y0, rn.width, rn.height);

        
        if(!is_diese_ou_bemol(note_en_demi_ton)){
            if(is_diese_ou_bemol(note_en_demi_ton+1)){
                g.setColor(Color.black);
                rn = Rect_TouchePiano(note_en_demi_ton+1);
                g.fillRect(rn.x0,  rn.y0, rn.width, rn.height);
            }
            if(is_diese_ou_bemol(note_en_demi_ton-1)){
                g.setColor(Color.black);
                rn = Rect_TouchePiano(note_en_demi_ton-1);
                g.fillRect(rn.x0,  rn.y0, rn.width, rn.height);
            }
        }
        
        g.setColor(old_color);

    }



    /**
     * Builds every scale from the relative frame x0f..x1f, y0f..y1f and the window size, and must
     * run before the draw methods. The vertical scales cover the same note range as semitones,
     * clef steps and white-key positions, so the three views line up.
     */
    public void init_echelles_partition(int note_min_demi_ton,int note_max_demi_ton,int width, int height,float x0f, float y0f, float x1f, float y1f,float coeff_piano){
        HAS_PIANO = coeff_piano>0F;
        //coefficient du piano fourni
        if(HAS_PIANO)
            COEFF_X_PIANO = coeff_piano;
        
        echelle_y_partition			= new echelle_graphique(y0f,y1f,height-1,1,                 note_min_demi_ton, note_max_demi_ton);
        echelle_y_cle                               = new echelle_graphique(y0f,y1f,height-1,1,                 note_cle(note_min_demi_ton), note_cle(note_max_demi_ton));
        
        if(HAS_PIANO){
            // With coefficient 0.25 and a frame 0..1, the keys use 0..0.167, the link zone
            // 0.167..1 and the score starts at 0.25.
            x0_partition_relative = x0f+COEFF_X_PIANO*(x1f-x0f);
            x1_partition_relative = x1f;
            echelle_x_piano			= new echelle_graphique(x0f,x0f+COEFF_X_PIANO*2F/3F*(x1f-x0f),1,width-1,                 0F, 1F);
            echelle_x_lien_piano_part	= new echelle_graphique(x0f+COEFF_X_PIANO*2F/3F*(x1f-x0f),x1f,1,width-1,                 0F, 1F);                      
            echelle_y_piano			= new echelle_graphique(y0f,y1f,height-1,1,                 note_piano(note_min_demi_ton), note_piano(note_max_demi_ton));

            // The key cache is only rebuilt for a non-empty range; min greater than max leaves the
            // previous one.
            if(note_max_demi_ton >= note_min_demi_ton){
                rect_note_piano	    = new  MyRect[note_max_demi_ton - note_min_demi_ton + 1];
                for(int i = note_min_demi_ton;i<=note_max_demi_ton;i++)
                    rect_note_piano[i-note_min_demi_ton] = Rect_TouchePiano(i);
            }
        }
        else{
            // Without a piano the score fills the whole frame.
            x0_partition_relative = x0f;
            x1_partition_relative = x1f;
        }
        echelle_x_partition                = new echelle_graphique(x0_partition_relative,x1_partition_relative,1,width-1,                      0F, 1F);
    }

    /**
     * Rebuilds all scales on every call, then draws the semitone grid.
     */
    public void draw_partition(Graphics g,int note_min_demi_ton,int note_max_demi_ton, int width, int height,float x0f, float y0f, float x1f, float y1f,float coeff_piano){
        init_echelles_partition(note_min_demi_ton,note_max_demi_ton,width,height,x0f,y0f,x1f,y1f,coeff_piano);
        draw_partition(g,note_min_demi_ton,note_max_demi_ton);
    }
    
    /**
     * Draws a semitone grid: one light-grey line per semitone, dark grey on each multiple of 12 (a
     * DO), DO labels and the keyboard; does nothing before init_echelles_partition.
     */
    public void draw_partition(Graphics g,int note_min_demi_ton,int note_max_demi_ton){
	if (echelle_x_partition == null)
	    return;
	if (echelle_y_partition == null)
	    return;
	//On va boucler sur le range piano pour faire varier les couleurs des lignes horizontales selon la note suivant les notes ou les octaves
	int i_f;
	int y0;
	
	//lignes horizontales tous les demi-tons
	for(i_f=note_min_demi_ton;i_f<=note_max_demi_ton;i_f++){
            //par defaut
            g.setColor(Color.lightGray);
            //si octave
            if((i_f/NB_NOTES_PAR_OCTAVE*NB_NOTES_PAR_OCTAVE) == i_f)
                g.setColor(Color.darkGray);
            
            y0 = echelle_y_partition.getPixel(i_f);
            g.drawLine(echelle_x_partition.x0,y0,echelle_x_partition.x1,y0);
	 }
	//ecriture des notes "DO" a chaque octave
	String Nom_Do = new String(NOM_NOTE_MODULO_OCTAVE_DIESE[0]);
	g.setColor(Color.blue);
	// A quarter of the font height is added to the baseline so each label sits roughly centred on
	// its line.
	int height_chars = g.getFontMetrics().getHeight();

       //DO AU-DESSUS
	for(i_f=(note_min_demi_ton+NB_NOTES_PAR_OCTAVE-1)/NB_NOTES_PAR_OCTAVE;i_f<=(note_max_demi_ton/NB_NOTES_PAR_OCTAVE);i_f++){
            // The octave loop runs from ceil(min/12) to floor(max/12) for non-negative notes: min
            // 50 and max 80 label DO5 at 60 and DO6 at 72.
            y0 = echelle_y_partition.getPixel(i_f*(float)NB_NOTES_PAR_OCTAVE);
            g.drawString(Nom_Do+String.valueOf(i_f),(echelle_x_partition.x0+1),y0+height_chars/4);
	}

        draw_clavier_piano(g, note_min_demi_ton, note_max_demi_ton);
    }
    
    
    /**
     * Same layout on the clef scale: lines go by clef step using the treble colour pattern, and DO
     * labels sit at note_cle(12 × octave) = 7 × octave.
     */
    public void draw_partition_cle_de_sol(Graphics g,int note_min_demi_ton,int note_max_demi_ton){
	if (echelle_x_partition == null)
	    return;
	if (echelle_y_partition == null)
	    return;
	int i_f;
	int y0;
	Color color;
	
        int note_cle_min = Math.round(note_cle(note_min_demi_ton));
        int note_cle_max = Math.round(note_cle(note_max_demi_ton));
	//lignes horizontales selon les notes de la cle
	for(int note_cle=note_cle_min;note_cle<=note_cle_max;note_cle++){
            color = ColorLigneNoteCleSol(note_cle);
            // The reference comparison holds because ColorLigneNoteCleSol returns the Color.white
            // constant itself for steps without a line.
            if(color != Color.white){
                g.setColor(color);
                y0 = echelle_y_cle.getPixel(note_cle);
                g.drawLine(echelle_x_partition.x0,y0,echelle_x_partition.x1,y0);
            }
	 }
	//ecriture des notes "DO" a chaque octave
	String Nom_Do = new String(NOM_NOTE_MODULO_OCTAVE_DIESE[0]);
	g.setColor(Color.blue);
	int height_chars = g.getFontMetrics().getHeight();

       //DO AU-DESSUS
	for(i_f=(note_min_demi_ton+NB_NOTES_PAR_OCTAVE-1)/NB_NOTES_PAR_OCTAVE;i_f<=(note_max_demi_ton/NB_NOTES_PAR_OCTAVE);i_f++){
            y0 = echelle_y_cle.getPixel( note_cle(i_f*NB_NOTES_PAR_OCTAVE));
            g.drawString(Nom_Do+String.valueOf(i_f),(echelle_x_partition.x0+1),y0+height_chars/4);
	}

        draw_clavier_piano(g, note_min_demi_ton, note_max_demi_ton);
    }

    
    /**
     * Dispatches on TYPE_CLE, defaulting to the treble layout.
     */
    public void draw_partition_cle(Graphics g,int note_min_demi_ton,int note_max_demi_ton){
        if(TYPE_CLE == ctes_notes.CLE_DE_FA)
            draw_partition_cle_de_fa(g, note_min_demi_ton, note_max_demi_ton);
        else
            draw_partition_cle_de_sol(g, note_min_demi_ton, note_max_demi_ton);
    }

    /**
     * Bass-clef twin of draw_partition_cle_de_sol; only the line colour pattern differs.
     */
    public void draw_partition_cle_de_fa(Graphics g,int note_min_demi_ton,int note_max_demi_ton){
	if (echelle_x_partition == null)
	    return;
	if (echelle_y_partition == null)
	    return;
	int i_f;
	int y0;
	Color color;
	
        int note_cle_min = Math.round(note_cle(note_min_demi_ton));
        int note_cle_max = Math.round(note_cle(note_max_demi_ton));
	//lignes horizontales selon les notes de la cle
	for(int note_cle=note_cle_min;note_cle<=note_cle_max;note_cle++){
            color = ColorLigneNoteCleFa(note_cle);
            if(color != Color.white){
                g.setColor(color);
                y0 = echelle_y_cle.getPixel(note_cle);
                g.drawLine(echelle_x_partition.x0,y0,echelle_x_partition.x1,y0);
            }
	 }
	//ecriture des notes "DO" a chaque octave
	String Nom_Do = new String(NOM_NOTE_MODULO_OCTAVE_DIESE[0]);
	g.setColor(Color.blue);
	int height_chars = g.getFontMetrics().getHeight();

       //DO AU-DESSUS
	for(i_f=(note_min_demi_ton+NB_NOTES_PAR_OCTAVE-1)/NB_NOTES_PAR_OCTAVE;i_f<=(note_max_demi_ton/NB_NOTES_PAR_OCTAVE);i_f++){
            y0 = echelle_y_cle.getPixel( note_cle(i_f*NB_NOTES_PAR_OCTAVE));
            g.drawString(Nom_Do+String.valueOf(i_f),(echelle_x_partition.x0+1),y0+height_chars/4);
	}

        draw_clavier_piano(g, note_min_demi_ton, note_max_demi_ton);
    }

    /**
     * Paints the piano column white, then outlines each white key and fills each black key of the
     * range; returns when no piano was configured.
     */
    public void draw_clavier_piano(Graphics g,int note_min_demi_ton,int note_max_demi_ton){
        if(!HAS_PIANO)
            return;

        Rect_TouchePiano(note_min_demi_ton);
        Rect_TouchePiano(note_max_demi_ton);

        //ecriture piano (touches)
        g.setColor(Color.white);
        // The background uses the pixel origin and length of the two piano scales, covering the
        // whole key column.
        g.fillRect(echelle_x_piano.x0,echelle_y_piano.x0,echelle_x_piano.largeur,echelle_y_piano.largeur);
        
        g.setColor(Color.black);
        for(int i_f=note_min_demi_ton;i_f<=note_max_demi_ton;i_f++){
                MyRect r = Rect_TouchePiano(i_f);
		if(is_diese_ou_bemol((float)i_f))
			g.fillRect(r.x0,r.y0,r.width,r.height);
		else
			g.drawRect(r.x0,r.y0,r.width,r.height);
        }
    }

    /**
     * Key rectangle from a semitone's white-key position: a whole position is a white key spanning
     * ±0.5 over the full column width, a half position a black key spanning ±0.3 over 60% of it.
     * Returns null before the piano scales exist.
     */
    public MyRect Rect_TouchePiano(int note_demi_ton){
        if (echelle_x_piano == null)
            return null;

        if (echelle_y_piano == null)
            return null;
        
        float note_piano = note_piano(note_demi_ton);
        
        //note entiere => touche blanche complete, sinon touche noire (plus courte)
	int x0_piano;
	int x1_piano;
        float hauteur_touche;
        
        // The 0.25 threshold separates .0 from .5 positions, the only two fractions note_piano
        // produces.
        if((note_piano-Math.floor(note_piano)) < 0.25){
		x0_piano=echelle_x_piano.x0;
		x1_piano=echelle_x_piano.x1;
		hauteur_touche = 0.5F;
	}
        else{
		x0_piano=echelle_x_piano.x0;
		x1_piano=echelle_x_piano.x0+(int)Math.round(0.6*(echelle_x_piano.x1-echelle_x_piano.x0));
		hauteur_touche = 0.3F;
	}
        
        // For DO#1 at 7.5 the key spans 7.2 to 7.8, overlapping the white keys centred at 7 and 8.
        int y0_piano = echelle_y_piano.getPixel(note_piano-hauteur_touche);
        int y1_piano = echelle_y_piano.getPixel(note_piano+hauteur_touche);

        return new MyRect(x0_piano,x1_piano,y0_piano,y1_piano);
    }

    
   /**
     * Constructor de NotesEtFrequences.
     */
    public NotesEtFrequences(double F_MINI_,double F_MAXI_,double FREQ_LA4_HERTZ) {
        super();
        // The current range is stored before init_constantes_son, which converts it to semitone
        // numbers.
        F_MINI_EN_COURS  = F_MINI_;
        F_MAXI_EN_COURS  = F_MAXI_;
        init_constantes_son(FREQ_LA4_HERTZ);
    }

    /**
     * Default range of 30 Hz to 12000 Hz with a given LA4.
     */
    public NotesEtFrequences(double FREQ_LA4_HERTZ) {
        super();
        F_MINI_EN_COURS  = F_MINI_ABS;
        F_MAXI_EN_COURS  = F_MAXI_ABS;
        init_constantes_son(FREQ_LA4_HERTZ);
    }

    /**
     * Default tuning with LA4 at 440 Hz and the default range.
     */
    public NotesEtFrequences() {
        super();
        F_MINI_EN_COURS  = F_MINI_ABS;
        F_MAXI_EN_COURS  = F_MAXI_ABS;
        double F_LA4 = 440.;
        
        init_constantes_son(F_LA4);
    }

//primitives
    public double frequence_note_from_do0_en_demi_ton(double f_reelle){
        //nombre de demi-tons depuis DO0
	return ( Math.log(f_reelle) / LOG_DEMI_TON - LOG_DO_0_EN_DEMI_TON );
    }

    //frequence = DO0 * 2^(octave + i_note/12)
    public double frequence_note(double i_note,double octave){
        // With LA4 at 440 Hz, (9, 4) gives DO0 × 2^4.75, about 16.35 × 26.91 = 440.
        return Math.exp(i_note*LOG_DEMI_TON+octave*LOG_OCTAVE+LOG_DO_0);
    }

    //surcharge : frequence = DO0 * 2^(i_note/12)
    public double frequence_note(double i_note){
        // A single semitone count covers octaves too: 57 gives the same 440 Hz as (9, 4).
        return Math.exp(i_note*LOG_DEMI_TON+LOG_DO_0);
    }


    /**
     * Splits a frequency into octave, pitch class 0..11, name and offset from the nearest note,
     * with preferred_diese choosing sharp or flat names. With LA4 at 440 Hz, 466 Hz is about 57.99
     * semitones: nearest 58, octave 4, class 10, named LA#4 or SIb4, offset about -0.01.
     */
    public note_detaillee details_note(double f_reelle,boolean preferred_diese){
        //on recupere l'octave et on derive la note modulo octave a partir de cette octave
        double note_demi_ton = frequence_note_from_do0_en_demi_ton(f_reelle);

        // Rounding picks the note while the octave comes from the unrounded value; the loops below
        // reconcile the two.
        int note_demi_ton_int = (int)Math.round(note_demi_ton);

        note_detaillee details = new note_detaillee();

        //on evalue en divisant par le nb de notes par octave
        details.octave = (int)Math.floor(note_demi_ton/NB_NOTES_PAR_OCTAVE);
        
        //on derivera les notes modulo octave
        details.note_modulo_octave = note_demi_ton_int-details.octave*NB_NOTES_PAR_OCTAVE;

        //test la positivite de xmod
        while(details.note_modulo_octave<0){
            details.octave--;
            details.note_modulo_octave += NB_NOTES_PAR_OCTAVE;
        }
        //on ajuste l'octave si l'arrondi fait passer a l'octave superieure
        while(details.note_modulo_octave>=NB_NOTES_PAR_OCTAVE){
            // 59.6 rounds to 60 but floors to octave 4, giving class 12, adjusted here to DO5 with
            // offset -0.4.
            details.octave++;
            details.note_modulo_octave -= NB_NOTES_PAR_OCTAVE;
        }

	//fractionaire
	details.decalage_en_demi_ton = (float)(note_demi_ton -note_demi_ton_int);
        
        //nom de la note modulo octave
        if(preferred_diese)
            details.nom_note_modulo_octave = new String(NOM_NOTE_MODULO_OCTAVE_DIESE[details.note_modulo_octave]);
        else
            details.nom_note_modulo_octave = new String(NOM_NOTE_MODULO_OCTAVE_BEMOL[details.note_modulo_octave]);
        
        //nom global de la note (avec l'octave)
        details.nom_note_global = new String(details.nom_note_modulo_octave+String.valueOf(details.octave));
        
        //frequence
        details.frequence_note = (float)f_reelle;

        return details;
    }

    /**
     * Same as the two-argument form, always with sharp names.
     */
    public note_detaillee details_note(double f_reelle){
        //on recupere l'octave et on derive la note modulo octave a partir de cette octave
        double note_demi_ton = frequence_note_from_do0_en_demi_ton(f_reelle);

        int note_demi_ton_int = (int)Math.round(note_demi_ton);

        note_detaillee details = new note_detaillee();

        //on evalue en divisant par le nb de notes par octave
        details.octave = (int)Math.floor(note_demi_ton/NB_NOTES_PAR_OCTAVE);
        
        //on derivera les notes modulo octave
        details.note_modulo_octave = note_demi_ton_int-details.octave*NB_NOTES_PAR_OCTAVE;

        //test la positivite de xmod
        while(details.note_modulo_octave<0){
            details.octave--;
            details.note_modulo_octave += NB_NOTES_PAR_OCTAVE;
        }
        //on ajuste l'octave si l'arrondi fait passer a l'octave superieure
        while(details.note_modulo_octave>=NB_NOTES_PAR_OCTAVE){
            details.octave++;
            details.note_modulo_octave -= NB_NOTES_PAR_OCTAVE;
        }

	//fractionaire
	details.decalage_en_demi_ton = (float)(note_demi_ton -note_demi_ton_int);
        
        //nom de la note modulo octave
        details.nom_note_modulo_octave = new String(NOM_NOTE_MODULO_OCTAVE_DIESE[details.note_modulo_octave]);
        
        //nom global de la note (avec l'octave)
        details.nom_note_global = new String(details.nom_note_modulo_octave+String.valueOf(details.octave));
        
        //frequence
        details.frequence_note = (float)f_reelle;

        return details;
    }


    /**
     * Fills the name tables and every tuning constant from LA4: 440 Hz gives LA0 = 440/16 = 27.5
     * Hz and DO0 nine semitones lower, about 16.35 Hz; the note bounds are then rounded semitone
     * counts from DO0.
     */
    public void init_constantes_son(double f_la4) {
        int interv = 0;
        NOM_INTERVALLE = new String[INTERVALLE_MAX+1];
        NOM_INTERVALLE[interv++] = "0 demi-ton => meme note";
        NOM_INTERVALLE[interv++] = "1 demi-ton => seconde mineure";
        NOM_INTERVALLE[interv++] = "2 demi-ton => seconde majeure";
        NOM_INTERVALLE[interv++] = "3 demi-ton => tierce mineure";
        NOM_INTERVALLE[interv++] = "4 demi-ton => tierce majeure";
        NOM_INTERVALLE[interv++] = "5 demi-ton => quatrieme";
        NOM_INTERVALLE[interv++] = "6 demi-ton => cinquieme mineure";
        NOM_INTERVALLE[interv++] = "7 demi-ton => cinquieme";
        NOM_INTERVALLE[interv++] = "8 demi-ton => sixieme mineure";
        NOM_INTERVALLE[interv++] = "9 demi-ton => sixieme";
        NOM_INTERVALLE[interv++] = "10 demi-ton => septieme mineure";
        NOM_INTERVALLE[interv++] = "11 demi-ton => septieme MAJEURE";
        NOM_INTERVALLE[interv++] = "12 demi-ton => huitieme (Octave)";
        NOM_INTERVALLE[interv++] = "13 demi-ton => neuvieme mineure";
        NOM_INTERVALLE[interv++] = "14 demi-ton => neuvieme";

        // Indexed by pitch class 0..11 from DO; details_note reduces the class to that range
        // before indexing.
        NOM_NOTE_MODULO_OCTAVE_DIESE = new String[NB_NOTES_PAR_OCTAVE];
        int note_mod_12 = 0;
        NOM_NOTE_MODULO_OCTAVE_DIESE[note_mod_12++] = "DO";//0;
        NOM_NOTE_MODULO_OCTAVE_DIESE[note_mod_12++] = "DO#";//1
        NOM_NOTE_MODULO_OCTAVE_DIESE[note_mod_12++] = "RE";//2
        NOM_NOTE_MODULO_OCTAVE_DIESE[note_mod_12++] = "RE#";//3
        NOM_NOTE_MODULO_OCTAVE_DIESE[note_mod_12++] = "MI";//4
        NOM_NOTE_MODULO_OCTAVE_DIESE[note_mod_12++] = "FA";//5
        NOM_NOTE_MODULO_OCTAVE_DIESE[note_mod_12++] = "FA#";//6
        NOM_NOTE_MODULO_OCTAVE_DIESE[note_mod_12++] = "SOL";//7
        NOM_NOTE_MODULO_OCTAVE_DIESE[note_mod_12++] = "SOL#";//8
        NOM_NOTE_MODULO_OCTAVE_DIESE[note_mod_12++] = "LA";//9
        NOM_NOTE_MODULO_OCTAVE_DIESE[note_mod_12++] = "LA#";//10
        NOM_NOTE_MODULO_OCTAVE_DIESE[note_mod_12++] = "SI";//11

        // Same classes with flat names for the five accidentals.
        NOM_NOTE_MODULO_OCTAVE_BEMOL = new String[NB_NOTES_PAR_OCTAVE];
        note_mod_12 = 0;
        NOM_NOTE_MODULO_OCTAVE_BEMOL[note_mod_12++] = "DO";//0;
        NOM_NOTE_MODULO_OCTAVE_BEMOL[note_mod_12++] = "REb";//1
        NOM_NOTE_MODULO_OCTAVE_BEMOL[note_mod_12++] = "RE";//2
        NOM_NOTE_MODULO_OCTAVE_BEMOL[note_mod_12++] = "MIb";//3
        NOM_NOTE_MODULO_OCTAVE_BEMOL[note_mod_12++] = "MI";//4
        NOM_NOTE_MODULO_OCTAVE_BEMOL[note_mod_12++] = "FA";//5
        NOM_NOTE_MODULO_OCTAVE_BEMOL[note_mod_12++] = "SOLb";//6
        NOM_NOTE_MODULO_OCTAVE_BEMOL[note_mod_12++] = "SOL";//7
        NOM_NOTE_MODULO_OCTAVE_BEMOL[note_mod_12++] = "LAb";//8
        NOM_NOTE_MODULO_OCTAVE_BEMOL[note_mod_12++] = "LA";//9
        NOM_NOTE_MODULO_OCTAVE_BEMOL[note_mod_12++] = "SIb";//10
        NOM_NOTE_MODULO_OCTAVE_BEMOL[note_mod_12++] = "SI";//11
       
        LOG_DEMI_TON = Math.log(2.0)/NB_NOTES_PAR_OCTAVE;
        LOG_OCTAVE = Math.log(2.0);
        LA_4 = f_la4;
        // LA4 lowered by 4 octaves, i.e. divided by 16.
        LA_0 = Math.exp(Math.log(LA_4)-4*LOG_OCTAVE);
        //DO est 9 demi-tons sous LA
        DO_0 = Math.exp(Math.log(LA_0)-9*LOG_DEMI_TON);
        LOG_DO_0 = Math.log(DO_0);
        LOG_DO_0_EN_DEMI_TON = LOG_DO_0/LOG_DEMI_TON;
        
        // DO7 is 7 octaves above DO0 and SI7 one semitone below it.
        DO_7 = Math.exp(Math.log(DO_0)+7*LOG_OCTAVE);
        SI_7 = Math.exp(Math.log(DO_7)-1*LOG_DEMI_TON);
        
        NOTE_MINI_FROM_DO_0_ABS = (int)Math.round((Math.log(F_MINI_ABS)-Math.log(DO_0))/LOG_DEMI_TON);
        NOTE_MAXI_FROM_DO_0_ABS = (int)Math.round((Math.log(F_MAXI_ABS)-Math.log(DO_0))/LOG_DEMI_TON);
        // Reads F_MINI/MAXI_EN_COURS, which each constructor sets before calling this.
        NOTE_MINI_FROM_DO_0_EN_COURS = (int)Math.round((Math.log(F_MINI_EN_COURS)-Math.log(DO_0))/LOG_DEMI_TON);
        NOTE_MAXI_FROM_DO_0_EN_COURS = (int)Math.round((Math.log(F_MAXI_EN_COURS)-Math.log(DO_0))/LOG_DEMI_TON);
        
    }
    
    /**
     * Names a signed interval: positive values ascend, negative ones descend, 0 is the same note,
     * and beyond ±14 the text cites the largest known interval as the limit; -3 gives "3 demi-ton
     * => tierce mineure descendante".
     */
    String  nom_intervalle_demi_ton(int i){
        if(i>INTERVALLE_MAX)
                return new String("inconnu >"+NOM_INTERVALLE[INTERVALLE_MAX]+" ascendante");
            else if(i<-INTERVALLE_MAX)
                return new String("inconnu <"+NOM_INTERVALLE[INTERVALLE_MAX]+" descendante");
            else if(i>0)
                return new String(NOM_INTERVALLE[i]+" ascendante");
            else if(i<0)
                return new String(NOM_INTERVALLE[-i]+" descendante");
            else
                return NOM_INTERVALLE[i];
    }

}
