/*
 * Draws one of two plots on an AWT canvas, and the constructor used picks which one. The signal
 * constructor copies a sample array and up to 16 entries of two small buffers, then computes their
 * value range. paintData scales the samples into the canvas and prints the buffer entries. The
 * detection constructor reads tracks and filter thresholds from a ContexteFlts and converts their
 * frequencies to semitones. paintFrequence then draws threshold bands, super tracks and tracks on
 * a staff scaled by NotesEtFrequences.
 */
package PelroTia;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.util.Iterator;
import java.util.LinkedList;

public  class PlotDataAndNotesCanvas extends Canvas
{
	// tracé d'un ensemble de points. On trace dans un cadre rectangulaire, echelles x et y automatiques
	LinkedList infos_ok;
	int width, height;
	final int SIGNAL=0,FREQUENCE=1;
	/**
	 * SIGNAL or FREQUENCE, set by the constructor, and paint() uses it to choose the drawing.
	 */
	int TypeTrace;
	MemoireClcDetect[] local_tab_memoire_detect;
	short min_value, max_value;
	short[] local_data, local_buffer_short;
	byte[] local_buffer_byte;
	float MIN_LOG_FREQUENCE, MAX_LOG_FREQUENCE;
	float[] frequ_en_demi_ton;
	/**
	 * Array copy of infos_ok. Index i here matches index i of frequ_en_demi_ton, amp_frequence and
	 * ind_frequence, because all four follow the list's iteration order.
	 */
	Object[] tab_infos_ok;
	float[] amp_frequence;
	int[] ind_frequence;
	float max_frequence_en_demi_ton, min_frequence_en_demi_ton;
	private float min_amp_frequence, max_amp_frequence;
	private int max_n0_reel, min_n0_reel, min_n1_reel, max_n1_reel;
	NotesEtFrequences notes;
	float[] tab_f_moins_en_demi_ton, tab_f_plus_en_demi_ton; // bornes supérieure et inférieure de l'écart fréquentiel donnée par le cluster utilisé
	float F_ECH; // frequence d'echantillonnage
	ContexteFlts Contexte;
	/**
	 * Fractions of the canvas given to init_echelles_partition; the defaults 0 to 1 let the staff
	 * use the whole canvas.
	 */
	float x0_partition_relative=0.0f,x1_partition_relative=1.0f,y0_partition_relative=0.0f,y1_partition_relative=1.0f;
	/**
	 * Integer note range of the staff, taken from notes. The float min/max fields are only used
	 * for the min/max labels.
	 */
	int min_frequence_en_demi_ton_int, max_frequence_en_demi_ton_int;
	private AnalyseDeSon sender;
	int n0, n1; // plage d'indices tracée, bornes incluses

	/**
	 * Needs tab_infos_ok and amp_frequence to be at least as long as frequ_en_demi_ton. It also
	 * sets min_n0_reel and max_n1_reel, which set the time span of the x scale in paintFrequence.
	 */
	public void compute_min_max_frequence(int n0, int n1)
	{
		///////////////////// info detection///////////////////////
		// on cherche min et max entre n0 et n1, bornes incluses
			if(frequ_en_demi_ton==null) return;
			// Clamps the range to the array and returns with all results unchanged when the
			// clamped range is empty.
			if(n0<0) n0=0;
			if(n1>frequ_en_demi_ton.length-1) n1=frequ_en_demi_ton.length-1;
			if(n1<n0) return;
			min_frequence_en_demi_ton=frequ_en_demi_ton[n0];
			max_frequence_en_demi_ton=frequ_en_demi_ton[n0];
			InfoTrack info_ok=(InfoTrack)tab_infos_ok[n0];
			max_n0_reel=min_n0_reel=info_ok.n0_reel;
			max_n1_reel=min_n1_reel=info_ok.n1_reel;
			min_amp_frequence=amp_frequence[n0];
			max_amp_frequence=amp_frequence[n0];
			for(int i=n0; i<=n1; i++)
			{
				info_ok=(InfoTrack)tab_infos_ok[i];
				min_n0_reel=Math.min(min_n0_reel, info_ok.n0_reel);
				max_n0_reel=Math.max(max_n0_reel, info_ok.n0_reel);
				min_n1_reel=Math.min(min_n1_reel, info_ok.n1_reel);
				max_n1_reel=Math.max(max_n1_reel, info_ok.n1_reel);
				min_frequence_en_demi_ton=Math.min(min_frequence_en_demi_ton, frequ_en_demi_ton[i]);
				max_frequence_en_demi_ton=Math.max(max_frequence_en_demi_ton, frequ_en_demi_ton[i]);
				min_amp_frequence=Math.min(min_amp_frequence, amp_frequence[i]);
				max_amp_frequence=Math.max(max_amp_frequence, amp_frequence[i]);
			}
			// évite une plage nulle
			if(max_frequence_en_demi_ton==min_frequence_en_demi_ton)
			{
				max_frequence_en_demi_ton+=0.5F;
				min_frequence_en_demi_ton-=0.5F;
			}

			// The same rule for the time span: equal ends are spread by one sample on each side.
			if(max_n1_reel==min_n0_reel)
			{
				max_n1_reel++;
				min_n0_reel--;
			}
	}

	/**
	 * Has no bounds check: n0 and n1 must be valid indices of local_data unless n1 < n0. In that
	 * case the range is -1 to 1 and the loop does not run.
	 */
	public void compute_min_max(int n0, int n1) /// pour les data
	{
		// on cherche min et max entre n0 et n1, bornes incluses
			if(n1>=n0)
			{
					min_value=local_data[n0];
					max_value=local_data[n0];
			}
			else
			{
				min_value=-1;
				max_value=1;
			}
			for(int i=n0; i<=n1; i++)
			{
					if(local_data[i]<min_value) min_value=local_data[i];
					if(local_data[i]>max_value) max_value=local_data[i];
			}
			// évite une plage nulle
			if(max_value==min_value)
			{
				max_value++;
				min_value--;
			}
	}


	/**
	 * Copies the whole of data, but only the first 16 entries of each buffer. A null buffer
	 * becomes two zeros, so paintData always has entries to print.
	 */
	PlotDataAndNotesCanvas(int w, int h, short[] data, short[] buffer_short, byte[] buffer_byte, float F_ECH_, float F_LA_) // données du signal
	{
  		TypeTrace=SIGNAL;
  		width=w;
  		height=h;
  		this.setSize(w,h);
  		
  		// copies locales de data, buffer_short et buffer_byte
  		int nb_data=0, nb_buffer_short=0, nb_buffer_byte=0;
  		F_ECH=F_ECH_;
  		notes=null;
  		if(data==null) local_data=null;
  		else
  		{
  			 nb_data=data.length;
  		  local_data=new short[nb_data];
  		};
  		if(buffer_short==null) local_buffer_short=new short[2];
  		else
  		{
  			nb_buffer_short=buffer_short.length;
  			if(nb_buffer_short>16) nb_buffer_short=16;
  			local_buffer_short=new short[nb_buffer_short];
  			for(int i=0; i<local_buffer_short.length; i++) local_buffer_short[i]=buffer_short[i];
  		}
  		if(buffer_byte==null) local_buffer_byte=new byte[2];
  		else
  		{
  			nb_buffer_byte=buffer_byte.length;
  			if(nb_buffer_byte>16) nb_buffer_byte=16;
  			local_buffer_byte=new byte[nb_buffer_byte];
  			for(int i=0; i<local_buffer_byte.length; i++) local_buffer_byte[i]=buffer_byte[i];
  		}
  		// n1 = -1 marks no data, and compute_min_max then falls back to -1 and 1.
  		n0=0;
  		n1=-1;
  		if(local_data!=null)
  		{ 
	  		n1=local_data.length-1;
  			for(int i=n0; i<=n1; i++)
	  		{
  		  		local_data[i]=data[i];
	  		}
  		}
  		this.compute_min_max(n0, n1);
	}
	public int GetNB_FREQUENCES()
	{
			if(infos_ok==null) return 0;
			return(infos_ok.size());
	}
	/**
	 * Needs Contexte and notes to be set, because each frequency is converted with notes. Fills
	 * the per-track arrays and the threshold bands, and sets the frequency range used for the
	 * min/max labels.
	 */
	public void init_info_ok_detection()
	{
		//////////////////////////////// frequences de detection ///////////////////
	 	MemoireClcDetect[] tab_mem=Contexte.tab_memoire_detect;
		// Start values reversed, so the first value compared replaces them. If nothing is found
		// they stay reversed, and the check at the end catches this.
		max_frequence_en_demi_ton=-1000;
		min_frequence_en_demi_ton=1000;
		if(tab_mem==null)
		{
			infos_ok=null;
			frequ_en_demi_ton=null;
			amp_frequence=null;
			ind_frequence=null;
			return;
		}
		else
		{
		    Contexte.compute_super_tracks(Contexte.infos_tracks);
		    infos_ok=Contexte.infos_tracks;
			int NB_FREQUENCES = this.GetNB_FREQUENCES();
			if(NB_FREQUENCES>0)
			{
				tab_infos_ok = infos_ok.toArray();
				frequ_en_demi_ton = new float[NB_FREQUENCES];
				amp_frequence = new float[NB_FREQUENCES];
				ind_frequence = new int[NB_FREQUENCES];
				float f_reelle;
				int i_f=0;
       			Iterator iterator=infos_ok.iterator();
       			while(iterator.hasNext())
       			{
       				InfoTrack info_ok = (InfoTrack) iterator.next();
       				MemoireClcDetect mem = info_ok.mem;
       				// Track frequency in Hz = (sum_w_inst / sum_mod_square) *
       				// freq_reelle_sur_w_inst + FCentraleReelle. It is then given in semitones from
       				// do0, and the amplitude is sqrt(mean_mod_square).
       				f_reelle= info_ok.sum_w_inst/info_ok.sum_mod_square;
      				f_reelle*= mem.freq_reelle_sur_w_inst;
       				f_reelle+= mem.info_detection.FCentraleReelle;
       				ind_frequence[i_f]=mem.info_detection.indice_filtre;
       				frequ_en_demi_ton[i_f]= (float)notes.frequence_note_from_do0_en_demi_ton(f_reelle);
       				amp_frequence[i_f]= (float)Math.sqrt(info_ok.mean_mod_square);
       				i_f++;
       				// Runs once per track over the whole array. The run after the last track is
       				// the one whose ranges remain.
       				this.compute_min_max_frequence(0,frequ_en_demi_ton.length-1);
       			}  		
			}  		
			else
			{
				tab_infos_ok=null;
				frequ_en_demi_ton=null;
				amp_frequence=null;
				ind_frequence=null;
			}			    
		}
 		if(tab_mem==null)
 		{
 			  tab_f_plus_en_demi_ton=null;
			  tab_f_moins_en_demi_ton=null;
 		}
		else
 		{
 			  // Entry 0 of tab_mem is skipped, so band i-1 comes from memory i. Bands for memories
 			  // not in the interval stay 0.
 			  tab_f_plus_en_demi_ton=new float[tab_mem.length-1];
			  tab_f_moins_en_demi_ton=new float[tab_mem.length-1];
 			  for(int i=1; i<tab_mem.length; i++)
 			  {
 				  float f_reelle;
 				  MemoireClcDetect mem=tab_mem[i];
 				  if(mem.is_in_interval)
 				  {
					  f_reelle=mem.seuil_plus_w_inst * mem.freq_reelle_sur_w_inst;
					  f_reelle+=mem.info_detection.FCentraleReelle;
					  float f_reelle_en_demi_ton= (float)notes.frequence_note_from_do0_en_demi_ton(f_reelle);
	 				  // The upper and lower thresholds also widen the frequency range found from
	 				  // the tracks, so the labels cover the bands too.
	 				  max_frequence_en_demi_ton=Math.max(f_reelle_en_demi_ton,max_frequence_en_demi_ton);
	 				  min_frequence_en_demi_ton=Math.min(f_reelle_en_demi_ton,min_frequence_en_demi_ton);
					  tab_f_plus_en_demi_ton[i-1]=f_reelle_en_demi_ton;
					  f_reelle=mem.seuil_moins_w_inst * mem.freq_reelle_sur_w_inst;
					  f_reelle+=mem.info_detection.FCentraleReelle;
					  f_reelle_en_demi_ton= (float)notes.frequence_note_from_do0_en_demi_ton(f_reelle);
	 				  max_frequence_en_demi_ton=Math.max(f_reelle_en_demi_ton,max_frequence_en_demi_ton);
	 				  min_frequence_en_demi_ton=Math.min(f_reelle_en_demi_ton,min_frequence_en_demi_ton);
					  tab_f_moins_en_demi_ton[i-1]=f_reelle_en_demi_ton;
 				  }
 			  }
 		}
 		// Covers a null tab_mem, where the range is still -1000 to 1000, and a range with no
 		// width. The range becomes -0.5 to 0.5.
 		if(max_frequence_en_demi_ton<=min_frequence_en_demi_ton)
 		{
 			max_frequence_en_demi_ton=0.5f;
 			min_frequence_en_demi_ton=-0.5f;
 		}	
	}
	PlotDataAndNotesCanvas(int w, int h, ContexteFlts Contexte_, AnalyseDeSon sender_) // fréquences de détection
	{
		  sender=sender_;
	 	  TypeTrace=FREQUENCE;
	 	  Contexte=Contexte_;
	 	  F_ECH=Contexte.F_ECH;
	 	  // notes must exist before init_info_ok_detection, which converts every frequency with
	 	  // it.
	 	  notes=new NotesEtFrequences(Contexte.F_MINI,Contexte.F_MAXI,Contexte.F_LA);
	 	  max_frequence_en_demi_ton_int=notes.NOTE_MAXI_FROM_DO_0_EN_COURS;
	 	  min_frequence_en_demi_ton_int=notes.NOTE_MINI_FROM_DO_0_EN_COURS;
		  width=w;
	 	  height=h;
	 	  this.setSize(w,h);
		 	this.init_info_ok_detection();
			// Draws every track, or none (n1 = -1) when there are no tracks.
			n0=0;
			n1=-1;
			if(frequ_en_demi_ton!=null)	n1=frequ_en_demi_ton.length-1;
	}	

	 
	public void paintData(Graphics g)
	{
		// tracé d'un rectangle de 0, bas, gauche à w,h, haut, droit
		int i;
		width=this.getSize().width;
		height=this.getSize().height;
		double echelle_x=1.0, echelle_y=1.0;
		// tracé d'un rectangle de 0, bas, gauche à w-1,h-1, haut, droit
		g.setColor(Color.WHITE);
		g.fillRect(0,0,width,height);
		if(local_data==null)
		{
			g.setColor(Color.RED);
			g.drawString("NO DATA TO DRAW",width/2,height/2);
			return;
		}
		// These locals hide the n0/n1 fields: the signal plot always spans the whole copied array.
		int n0=0, n1=local_data.length-1;
		if(n1>n0)
		{
			//echelles
			echelle_y=((double)(height-1))/(max_value-min_value);
			echelle_x=((double)(width-1))/(n1-n0);
		}
		g.setColor(Color.WHITE);
		g.fillRect(0,0,width,height);
		g.setColor(Color.GRAY);
		for(i=n0; i<n1; i++)
		{
			int y0=height-1-(int)Math.round((local_data[i]-min_value)*echelle_y);
			int y1=height-1-(int)Math.round((local_data[i+1]-min_value)*echelle_y);
			int x0=(int)Math.round((i-n0)*echelle_x);
			int x1=(int)Math.round(((i+1)-n0)*echelle_x);
			g.drawLine(x0,y0,x1,y1);
		}
		// tracé des buffers et de quelques speecs ...
		g.setColor(Color.RED);
		// The short entries are spread evenly down the canvas at y = 20 + i*(height-21)/(count+1).
		for(i=0; i<local_buffer_short.length; i++) g.drawString("Short["+String.valueOf(i)+"] ="+String.valueOf(local_buffer_short[i]),100,20+i*(height-21)/(local_buffer_short.length+1));
		// Reads two entries per step, so the array is read in pairs and an odd last byte is left
		// out; a null buffer becomes two zero bytes so that one pair exists.
		for(i=0; i+1<local_buffer_byte.length; i+=2) 
		{
			g.drawString("byte["+String.valueOf(i)+"] ="+String.valueOf(local_buffer_byte[i]),200,20+i*(height-21)/(local_buffer_byte.length+1));
			g.drawString("byte["+String.valueOf(i+1)+"] ="+String.valueOf(local_buffer_byte[i+1]),300,20+i*(height-21)/(local_buffer_byte.length+1));
		}
		g.setColor(Color.BLUE);
	    g.drawString("max ="+String.valueOf(max_value),1,20);
		g.drawString("min ="+String.valueOf(min_value),1,(height-1)-20);
		
	}
	
	public void paintFrequence(Graphics g)
	{
		// tracé d'un rectangle de 0, bas, gauche à w,h, haut, droit
		int i;
		int i_color=0;
		width=this.getSize().width;
		height=this.getSize().height;
		// Called before echelle_x_partition and echelle_y_partition are read below. 0.05f is
		// passed as a margin argument.
		notes.init_echelles_partition(min_frequence_en_demi_ton_int,max_frequence_en_demi_ton_int,width,height,
           x0_partition_relative,y0_partition_relative,x1_partition_relative,y1_partition_relative, 0.05f);
    	// Maps real sample positions from min_n0_reel to max_n1_reel onto the staff's x bounds.
    	// These values come from compute_min_max_frequence and stay 0 if there are no tracks.
    	echelle_graphique echelle_x= new echelle_graphique(0.0f,1.0f, notes.echelle_x_partition.x0,notes.echelle_x_partition.x1,min_n0_reel,max_n1_reel);
		g.setColor(Color.WHITE);
		g.fillRect(0,0,width,height);
	    g.setColor(Color.WHITE);
	    g.fillRect(notes.echelle_x_partition.x0,notes.echelle_y_partition.x0,notes.echelle_x_partition.largeur,notes.echelle_y_partition.largeur);
	    // Bands are drawn only when the sender keeps wav data. They are drawn before the staff, so
	    // staff lines lie on top of them.
	    if(sender.stocke_data_wav && tab_f_moins_en_demi_ton!=null)
	    {
	    	i_color=0;
	    	for(i=0; i<tab_f_moins_en_demi_ton.length; i++)
	    	{
	    		// Alternates colours by band index: band 0 is orange, band 1 is yellow, and so on.
	    		i_color=(i+1)&0x1;
	    		switch(i_color)
	    		{
	    			case 0: g.setColor(Color.YELLOW); break;
	    			case 1: g.setColor(Color.ORANGE); break;
	    		}	
	    		if(++i_color==2)i_color=0;
				int y0= notes.echelle_y_partition.getPixel(tab_f_moins_en_demi_ton[i]);
    			int y1= notes.echelle_y_partition.getPixel(tab_f_plus_en_demi_ton[i]);
    			int x0= echelle_x.getPixel(min_n0_reel);
    			int x1= echelle_x.getPixel(max_n1_reel);
				// Each band spans the full time range. Its height y0 - y1 + 1 includes both
				// threshold rows.
				g.fillRect(x0,y1,x1-x0+1,y0-y1+1);
	    	}
	    }
	    notes.draw_partition(g,min_frequence_en_demi_ton_int,max_frequence_en_demi_ton_int);
	 	if(frequ_en_demi_ton==null)
	    {
	    	g.setColor(Color.RED);
	    	g.drawString("NO FREQUENCY TRACK TO DRAW",width/2,height/2);
	    }
	    else
	    {
	    	g.setColor(Color.RED);
		  	// affiches les supertracks
		  	InfoTrack info_ok;
		  	// First pass: a super track made of more than one track is drawn as a horizontal line
		  	// at its frequency, with 7-pixel ticks at both ends.
		  	for(i=n0; i<=n1; i++)
		  	{
		  		  info_ok=(InfoTrack)tab_infos_ok[i];
		  		  if(info_ok.is_a_super_track && info_ok.nb_tracks_in_super_track!=1)
		  		  {
		  			 int y0= notes.echelle_y_partition.getPixel((float)notes.frequence_note_from_do0_en_demi_ton(info_ok.f_reelle_super_track));
		  			 int x0= echelle_x.getPixel(info_ok.n0_reel_super_track);
		  			 int x1= echelle_x.getPixel(info_ok.n1_reel_super_track);
		  			 g.drawLine(x0,y0,x1,y0);
		  			 g.drawLine(x0,y0-3,x0,y0+3);
		  			 g.drawLine(x1,y0-3,x1,y0+3);
		  			 
		  		}
		  	}
		  	// affichage des tracks non supers
		  	for(i=n0; i<=n1; i++)
		  	{
		  		  info_ok=(InfoTrack)tab_infos_ok[i];
		  		  if(!info_ok.is_a_super_track)
		  		  {
					  i_color=info_ok.numero_super_track&0x3;
					  switch(i_color)
					  {
			  				case 0: g.setColor(Color.CYAN); break;
			  				case 1: g.setColor(Color.BLUE); break;
			  				case 2: g.setColor(Color.GREEN); break;
			  				case 3: g.setColor(Color.LIGHT_GRAY); break;
					  }
		  		  }
		  		  else g.setColor(Color.BLACK);
	   			 int y0= notes.echelle_y_partition.getPixel(frequ_en_demi_ton[i]);
	   			 int y1=y0;
				 int x0= echelle_x.getPixel(info_ok.n0_reel);
	   			 int x1= echelle_x.getPixel(info_ok.n1_reel);
	   			 g.drawLine(x0,y0,x1,y1);
		  	}
	    }

    	if(frequ_en_demi_ton!=null || tab_f_moins_en_demi_ton!=null)
	    { 
  		  g.setColor(Color.RED);
  		  // Converts the semitone limit back to Hz and places the label on that note's staff row.
  		  // The maximum is written one font height below its row, the minimum on it.
  		  double f_reelle=notes.frequence_note(max_frequence_en_demi_ton);
  		  note_detaillee detail= notes.details_note(f_reelle);
  		  int y0=notes.echelle_y_partition.getPixel(detail.note_modulo_octave+notes.NB_NOTES_PAR_OCTAVE*detail.octave);
  		  // Frequency is rounded to two decimals, for example 440.1234 → 44012 / 100 → 440.12.
  		  g.drawString("Note Maxi ="+detail.nom_note_global+", Frequence ="+String.valueOf(Math.round(100.0*detail.frequence_note)/100.0),1,y0+g.getFontMetrics().getHeight());
  		  f_reelle=notes.frequence_note(min_frequence_en_demi_ton);
  		  detail= notes.details_note(f_reelle);
  		  y0=notes.echelle_y_partition.getPixel(detail.note_modulo_octave+notes.NB_NOTES_PAR_OCTAVE*detail.octave);
  		  g.drawString("Note Mini ="+detail.nom_note_global+", Frequence ="+String.valueOf(Math.round(100.0*detail.frequence_note)/100.0),1,y0);
	    }
		
	}
	
	public void paint(Graphics g)
	{
		if(TypeTrace==SIGNAL) paintData(g);
		else paintFrequence(g);
	}
	

}
