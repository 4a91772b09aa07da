/*
 * Synthesizes a square-wave rendering of detected notes and plays it through a Java Sound output
 * line that accepts signed PCM at the context's sample rate. Each constructor does all the work
 * before it returns. It searches the mixers for a format and opens a line, then sets F_ECH from
 * that line. It then builds a float buffer by mixing one enveloped square wave per note, converts
 * that buffer to bytes in the line's format, writes it in chunks and closes the line.
 * CreeBufferByte must run before AddNoteToBuffer, because it sets min_max_n0_n1, which bounds the
 * end of every note.
 */
package PelroTia;

import java.util.Iterator;
import java.util.LinkedList;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;

public class MyPlayer 
{
	private   AnalyseDeSon sender;
	private   AudioFormat format;
	private   float   fSampleRate;
	private   byte[]  abData;
	private   ContexteFlts  Contexte;
	/**
	 * Sample range of the notes being played. CreeBufferByte sets it and extends max_data by one
	 * second, and both AddNoteToBuffer methods clip note ends against it.
	 */
	private  min_max_float min_max_n0_n1;
    private LinkedList infos_ok;

    /**
     * Attack time constant in seconds, which spans 88.2 samples at 44100 Hz.
     */
    public final float attack_s = 0.002f;
    /**
     * Decay time constant in seconds, 8820 samples at 44100 Hz. Each note keeps sounding for up to
     * one second after its end while this decay runs.
     */
    public final float decay_s  = 0.2f;
    
    private  double     taux_hm1 = 1.0;
    private  double     taux_hm3 = 0.0;
    private  double     taux_hm5 = 0.0;
    /**
     * Samples per second of the opened line, copied from its frame rate just before the buffer is
     * built. Every sample count and pitch step below is derived from it.
     */
    private  double 	F_ECH;
	/**
	 * When set, the list constructor sounds each note at f_ajustee instead of
	 * f_reelle_super_track.
	 */
	private  boolean    adjust_notes;
	private Interval[] intervals;
	
	/**
	 * Returns l gains: a rising attack 1 - e^(-n/τa), held until sample i_decay, then a falling
	 * decay e^(-(n-i_decay)/τd).
	 */
	public float[] TabEnveloppe(int l, int i_decay)
	{
		// These are the per-sample multipliers of each curve. With F_ECH = 44100, e_attack =
		// exp(-1/88.2) ≈ 0.9887 and e_decay = exp(-1/8820) ≈ 0.99989, so the attack reaches about
		// 63% after 88 samples.
		float e_attack = (float)Math.exp(-1.0/(F_ECH*attack_s));
		float e_decay  = (float)Math.exp(-1.0/(F_ECH*decay_s));
		float c_attack = 1.0f;
		float t[]       = new float[l];
		int i;
		for (i=0;i<l;i++)
		{
			// c_attack starts at 1, so the first gain is 0 and the note fades in from silence.
			t[i] = 1.0f - c_attack;
			c_attack *= e_attack;
		}
		// The decay factor starts from 1 at index i_decay, so the curve has no jump there. i_decay
		// must be 0 or more, and when it is l or more no decay is applied.
		float c_decay = 1.0f;
		
		for (i=i_decay;i<l;i++)
		{
			t[i] *= c_decay;
			c_decay *= e_decay;
		}
		
		return t;
	}
	
	
	
	public void AddNoteToBuffer(InfoTrack info_ok, float[] buffer_float)
	{
		int k;
		double data;
		double inc;
		double phase;
		int i;
		
		
		// inc is the phase advance per sample, in cycles: 441 Hz at 44100 Hz gives 0.01.
		if (adjust_notes) inc = (info_ok.f_ajustee)/F_ECH;
		else              inc = (info_ok.f_reelle_super_track)/F_ECH;
		
		int n0 = info_ok.n0_reel_super_track;
		int n1 = info_ok.n1_reel_super_track;
		// The end is clipped to the buffer's last sample. CreeBufferByte has already pushed that
		// max_data one second past the latest note.
		n1 =  (min_max_n0_n1.max_data < n1) ? (int)min_max_n0_n1.max_data : n1;
		// The tail end nf lies one second (F_ECH samples) after the unclipped note end, leaving
		// room for the decay, and it is clipped the same way.
		int nf = (int)Math.round(info_ok.n1_reel_super_track+1.0*F_ECH);
		nf =  (min_max_n0_n1.max_data < nf) ? (int)min_max_n0_n1.max_data : nf;
		
		// The envelope covers n0 to nf inclusive and starts decaying at offset n1-n0, the end of
		// the note.
		float tab_enveloppe[] = TabEnveloppe(nf-n0+1,n1-n0);
		
		phase = 0.0;
		k = n0;
		
		for (i=0;i<tab_enveloppe.length;i++)
		{
			// Phase stays in [-0.5, 0.5), so its sign gives a square wave. With inc = 0.01 the
			// value is +1 for 50 samples and -1 for the next 50, a 100-sample period, which is 441
			// Hz.
			data = (phase>=0.0) ? 1.0 : -1.0;
			data *= tab_enveloppe[i];
			phase += inc;
			if (phase>=0.5)  phase -= 1.0;
			// The value is added to what is already there, so overlapping notes mix. Positions
			// outside the buffer are skipped.
			if ((k>=0)&& (k<buffer_float.length))
				buffer_float[k] = (float)(buffer_float[k]+data);
			
			k++;
		}
	}
	
	/**
	 * Same synthesis as the InfoTrack overload, but the span comes from the interval's n0 and n1
	 * and the pitch from its first note. An interval with a null note array adds nothing.
	 */
	public void AddNoteToBuffer(Interval it, float[] buffer_float)
	{
		int k;
		double data;
		double inc;
		double phase;
		int i;
		if (it.notes==null) return;
		InfoNote nt = it.notes[0];
		if (adjust_notes) inc = nt.frequences/F_ECH;
		else              inc = nt.frequences/F_ECH;
		
		int n0 = it.n0;
		int n1 = it.n1;
		n1 =  (min_max_n0_n1.max_data < n1) ? (int)min_max_n0_n1.max_data : n1;
		int nf = (int)Math.round(it.n1+1.0*F_ECH);
		nf =  (min_max_n0_n1.max_data < nf) ? (int)min_max_n0_n1.max_data : nf;
		
		float tab_enveloppe[] = TabEnveloppe(nf-n0+1,n1-n0);
		
		phase = 0.0;
		k = n0;
		
		for (i=0;i<tab_enveloppe.length;i++)
		{
			data = (phase>=0.0) ? 1.0 : -1.0;
			data *= tab_enveloppe[i];
			phase += inc;
			if (phase>=0.5)  phase -= 1.0;
			if ((k>=0)&& (k<buffer_float.length))
				buffer_float[k] = (float)(buffer_float[k]+data);
			
			k++;
		}
	}
	
	
	private byte[] CreeBufferByte()
	{
		float  buffer_float[] = null;
		byte   buffer_byte[]  = null;
		
		
		// Sets the shared range that AddNoteToBuffer clips against. A null range, or a span of 2
		// samples or fewer, means nothing is played.
		min_max_n0_n1 = Contexte.get_min_max_n0_n1_reel_groupe(infos_ok);
		if (min_max_n0_n1==null) return null;
		if ((min_max_n0_n1.max_data-min_max_n0_n1.min_data)<=2) return null;
		
		// alloue le buffer en X
		min_max_n0_n1.max_data += 1.0*F_ECH;
		buffer_float = new float[ (int)Math.round(min_max_n0_n1.max_data+1)  ];
		
		// Rempli 
		InfoTrack info_ok=null;
		// Only non-null entries that are super tracks grouping more than one track are rendered;
		// all other entries are passed over.
		Iterator iterator = infos_ok.iterator();
		while (iterator.hasNext())
		{
			Object item= iterator.next();
			boolean ok;
			ok = (item!=null);
			if (ok)
			{
				info_ok = (InfoTrack)item;
				ok = (info_ok.is_a_super_track && (info_ok.nb_tracks_in_super_track>1) );
			}
			
			if (ok)		AddNoteToBuffer(info_ok, buffer_float);
		}	
		
		
		
		// Conversion uses the opened line's format, so format and F_ECH must already describe that
		// line.
		buffer_byte = ConvertToByte(buffer_float, format);
		return buffer_byte;
	}
	
	
	
		
	/**
	 * Array counterpart of CreeBufferByte(): the range comes from the intervals, and every
	 * interval is mixed in.
	 */
	private byte[] CreeBufferByte(Interval it[])
	{
		float  buffer_float[] = null;
		byte   buffer_byte[]  = null;
		
		
		if (it==null) return null;
		
		min_max_n0_n1 = Contexte.get_min_max_n0_n1_Interval(it);
		if (min_max_n0_n1==null) return null;
		if ((min_max_n0_n1.max_data-min_max_n0_n1.min_data)<=2) return null;
		
		// alloue le buffer en X
		min_max_n0_n1.max_data += 1.0*F_ECH;
		buffer_float = new float[ (int)Math.round(min_max_n0_n1.max_data+1)  ];
		
		// Rempli 
		for (int i=0;i<it.length;i++)
		{
			AddNoteToBuffer(it[i], buffer_float);
			
		}
		
		
		
		buffer_byte = ConvertToByte(buffer_float, format);
		return buffer_byte;
	}
	
	
	
	
	
	
	/**
	 * The buffer holds one float per frame, and each float becomes one integer sample written at
	 * the start of its frame. With more than one channel, only the first channel's bytes are
	 * filled and the rest stay 0.
	 */
	private byte[] ConvertToByte(float buffer_float[], AudioFormat format)
	{
		int nSize           = format.getFrameSize();
		boolean bBigEndian  = sender.getBigEndian(sender.CHOIX_BIG_ENDIAN, format);
		int nChannels       = format.getChannels();
		// Bytes per sample in one channel: a 4-byte stereo frame gives 2.
		int nSamplesPerChannel = nSize / nChannels;
		boolean bSigned     = (format.getEncoding() ==   AudioFormat.Encoding.PCM_SIGNED);
		byte[] buffer_byte = null;
		
		
		if (buffer_float==null) return null;
		buffer_byte = new byte[ buffer_float.length*nSize ];
		
		int nMinVal = (bSigned)?0:0;
		int nMaxVal = 1;
		int nOffset = 0;
		
		// Target integer range: 16-bit samples use 0..65535 unsigned or -32768..32767 signed, and
		// 8-bit samples use 0..255 or -128..127. Any other size keeps 0..1, and no bytes are
		// written for it below.
		if (nSamplesPerChannel==2)
		{
			nMaxVal = 65535;
			nOffset = 32768;
		}
		if (nSamplesPerChannel==1)
		{
			nMaxVal = 255;
			nOffset = 128;
		}
		
		if (bSigned)
		{
			nMaxVal -= nOffset;
			nMinVal -= nOffset;
		}
		
		
		// The buffer's own minimum and maximum, together with the integer range, set up the
		// mapping that getPixel applies to each sample.
		min_max_float min_max = new min_max_float(buffer_float);
		echelle_graphique float_2_val = new echelle_graphique(0.0f, 1.0f, nMinVal,  nMaxVal, min_max.min_data,min_max.max_data); 
		
		int nPos = 0;
		byte bl, bh;
		int data_int;
		for (int i=0;i<buffer_float.length;i++)
		{
			float  data_float = buffer_float[i];
			data_int = float_2_val.getPixel(data_float);
			if (nSamplesPerChannel==2)
			{
				// Splits the value into low and high bytes: 300 (0x012C) gives 0x2C and 0x01, and
				// -1 gives 0xFF and 0xFF. With bBigEndian set the low byte is stored first;
				// otherwise the high byte is stored first.
				bl = (byte) (data_int & 0xFF);
				bh = (byte) ((data_int & 0xFF00) >> 8);
				if (bBigEndian)
				{
					buffer_byte[nPos]   = bl;
					buffer_byte[nPos+1] = bh;
				}
				else
				{
					buffer_byte[nPos+1] = bl;
					buffer_byte[nPos]   = bh;
				}
			}
			if (nSamplesPerChannel==1)
			{
				bl = (byte) (data_int & 0xFF);
				buffer_byte[nPos]   = bl;
			}
			
			
			// Steps one whole frame, past the other channels' bytes.
			nPos += nSize;
		}
		return buffer_byte;
	}
	
	
	/**
	 * Plays the note list synchronously. The constructor returns only after the audio has been
	 * written and the closing wait has elapsed. It returns early when the context or list is null
	 * or when no line can be opened.
	 */
	public MyPlayer(AnalyseDeSon sender_, ContexteFlts Contexte_, AudioFormat format_, LinkedList   infos_ok_, boolean adjust_notes_)
      
	{
		int nBufferSize;
		int nWritten;
		long t_out;
		

		 SourceDataLine line				= null;
		 sender 							= sender_;
		 adjust_notes	=	adjust_notes_;
		 
		 Contexte = Contexte_;
		 format   = format_;
		 
		 if (Contexte==null)    return;
		 infos_ok = infos_ok_;
		 if (infos_ok == null) return;
		 
		 
		 byte[] buffer_byte = null;
	     boolean OK = false;
	     
	     Mixer.Info[] all_mixers_infos = AudioSystem.getMixerInfo();
		 Mixer.Info info_mixer = null;
	     
	     Line.Info info_mix[] = null;
		 Line.Info info_line = null;
	     Mixer mix = null;
	     DataLine.Info infoSourceDataLine=null;
	     String s;
 		 AudioFormat formats[] = null;
 		float SampleRate;
 		int sampleSizeInBits;
 		int nbchannels;
 		AudioFormat.Encoding encoding;
		 AudioFormat f;
		 OK = false;
		// Searches every mixer's source lines for a supported format and opens a line with the
		// first format that passes. On success that line is left open in line, and format
		// describes it.
		outer: for (int i_mixer=0;i_mixer<all_mixers_infos.length;i_mixer++)
	     {
		 	info_mixer = all_mixers_infos[i_mixer];
		 	
		 	mix = AudioSystem.getMixer(info_mixer);
		 	info_mix = mix.getSourceLineInfo();
		 	
		 	inner: for (int i_line=0;i_line<info_mix.length;i_line++)
		 	{
		 		s = info_mix[i_line].getLineClass().getName();
		 		// Keeps only line types whose class name contains SourceDataLine after its first
		 		// character, as javax.sound.sampled.SourceDataLine does.
		 		if (s.lastIndexOf("SourceDataLine")>0)
		 		{
		 			 info_line = info_mix[i_line];
		 			 infoSourceDataLine = (DataLine.Info)info_mix[i_line];
		 			 formats = infoSourceDataLine.getFormats();
		 			 
				     for (int i_f=0;i_f<formats.length;i_f++)
				     {
				    	 f = formats[i_f];
				    	 
				    	 SampleRate = f.getSampleRate();
				    	 encoding = f.getEncoding();
				    	 sampleSizeInBits= f.getSampleSizeInBits();
				    	 nbchannels      = f.getChannels();
				    	 // The rate must equal the context's rate, the size must be 16 bits and
				    	 // there must be 1 or 2 channels. An unspecified rate, size or channel
				    	 // count is accepted and replaced by the context rate, 16 or 2.
				    	 OK = (SampleRate == Contexte.F_ECH);
				    	 if (OK==false)
				    	 {
				    		 OK = (SampleRate ==  AudioSystem.NOT_SPECIFIED);
				    		 if (OK) SampleRate = Contexte.F_ECH;
				    	 }
				    	 
				    	 if (OK)
				    	 {
				    		 OK = (f.getEncoding()!=  AudioFormat.Encoding.PCM_SIGNED);
				    		 OK = (f.getEncoding()==  AudioFormat.Encoding.PCM_SIGNED);
				    		 // The encoding must be PCM_SIGNED.
				    		 OK = (encoding==  AudioFormat.Encoding.PCM_SIGNED);
				    	 }
				    	 if (OK)
				         {
				    		 OK = (sampleSizeInBits==16);
				    		 if (OK==false)
				    		 {
				    			 OK = (sampleSizeInBits==  AudioSystem.NOT_SPECIFIED);
				    			 if (OK) sampleSizeInBits=16;
				    		 }
				         }
				    	 if (OK)
				    	 {
				    		 OK = ((nbchannels==1)||(nbchannels==2));
				    		 if (OK==false)
				    		 {
				    			 OK = (nbchannels==  AudioSystem.NOT_SPECIFIED);
				    			 if (OK) nbchannels=2;
				    		 }
				    	 }
				    	 if (OK)
				    	 {
				    		boolean bSigned     = (encoding ==   AudioFormat.Encoding.PCM_SIGNED);
				 	    	AudioFormat format1 = new  AudioFormat(SampleRate, sampleSizeInBits, f.getChannels(), bSigned, f.isBigEndian());
				    		format = format1;
				    		
						    // A line that cannot be opened in this format is not an error: OK
						    // becomes false and the search moves on to the next format.
						    try 
						    {
						    	line = (SourceDataLine) AudioSystem.getLine(info_line);
						    	line.open(format);
						    } catch (LineUnavailableException ex)
						    {
						    	OK=false;
						    } catch (Exception ex)
						    {
						    	OK=false;
						    }
				    	 }
				    	 if (OK)
				    	 {
				    		 // Setting all three indices to their limits ends the nested loops
				    		 // after this pass, keeping the open line.
				    		 i_f=formats.length;
				    		 i_line = info_mix.length;
				    		 i_mixer = all_mixers_infos.length;
				    	 }
				     }
		 		}
		 	} 
	     }
	

    	// No format passed on any mixer, so nothing is played.
    	if (OK==false) return;

     	DataLine.Info
         info = new DataLine.Info(SourceDataLine.class,format);
        
    	if (line==null)
     	{
			    try 
			    {
			    	line = (SourceDataLine) AudioSystem.getLine(info);
			    	format = line.getFormat();
			    	line.open(format);
			    } catch (LineUnavailableException ex)
			    {
			    	ex.printStackTrace();
			    } catch (Exception ex)
			    {
			    	ex.printStackTrace();
			    }
			    format = line.getFormat();
        }
			    // For PCM the frame rate equals the sample rate. It must be set before the buffer
			    // is built, because the envelope, the pitch step and the buffer length all use it.
			    F_ECH = format.getFrameRate();
    	 buffer_byte = CreeBufferByte();
    	 // No buffer for an empty or too short range: the line is released without playing.
    	 if (buffer_byte==null) {line.close(); return;}
      
       line.start(); 
        // Send the data.
      
     
      
		
      nBufferSize = line.getBufferSize();
      // Chunk size is the smaller of 0.1*F_ECH and the line's buffer size, rounded down to whole
      // frames because write accepts only whole frames. At 44100 Hz, with a larger line buffer and
      // 4-byte frames, this gives 4410 and then 4408.
      nBufferSize = Math.round((float)Math.min(0.1*F_ECH, nBufferSize)); 
      
      nBufferSize /= format.getFrameSize();
      nBufferSize *= format.getFrameSize();
      
      // Number of chunks written. Each write blocks until its bytes fit in the line's buffer,
      // which paces the loop to playback.
      int nb_buffer = buffer_byte.length/nBufferSize;
      int ofs =0;
      int n_to_write;
      int nb_writed = 0;
      for (int i_buffer=0;i_buffer<nb_buffer;i_buffer++)
      {
        	ofs = nb_writed;
        	// Each chunk is bounded by the bytes left after the offset, minus one, and then
        	// rounded down to whole frames.
        	n_to_write = Math.round(Math.min(buffer_byte.length-ofs-1, nBufferSize));
        	// a little correction
        	n_to_write /= format.getFrameSize();
        	n_to_write *= format.getFrameSize();
        	nWritten = line.write(buffer_byte, ofs, n_to_write);
          // The offset advances by what write reports, not by the requested size.
          nb_writed += nWritten;
      }
      long nb_ms_perdu = 1000;
      
      // write returns once data is queued, not once it is played, so this one-second clock poll
      // gives the queued audio time to sound before stop and close.
      t_out = System.currentTimeMillis() + nb_ms_perdu;
      while (System.currentTimeMillis()<t_out);
      line.stop();
      line.close();
      
      
      
		
	}
	
	/**
	 * Interval counterpart of the list constructor: the line search and playback are the same, but
	 * the buffer is built from each interval's first note.
	 */
	public MyPlayer(AnalyseDeSon sender_, ContexteFlts Contexte_, AudioFormat format_, Interval[]   intervals_, boolean adjust_notes_)
      
	{
		int nBufferSize;
		int nWritten;
		long t_out;
		

		 SourceDataLine line				= null;
		 sender 							= sender_;
		 adjust_notes	=	adjust_notes_;
		 
		 Contexte = Contexte_;
		 format   = format_;
		 
		 if (Contexte==null)    return;
		 intervals = intervals_;
		 if (intervals == null) return;
		 
		 
		 byte[] buffer_byte = null;
	     boolean OK = false;
	     
	     Mixer.Info[] all_mixers_infos = AudioSystem.getMixerInfo();
		 Mixer.Info info_mixer = null;
	     
	     Line.Info info_mix[] = null;
		 Line.Info info_line = null;
	     Mixer mix = null;
	     DataLine.Info infoSourceDataLine=null;
	     String s;
 		 AudioFormat formats[] = null;
 		float SampleRate;
 		int sampleSizeInBits;
 		int nbchannels;
 		AudioFormat.Encoding encoding;
		 AudioFormat f;
		 OK = false;
		outer: for (int i_mixer=0;i_mixer<all_mixers_infos.length;i_mixer++)
	     {
		 	info_mixer = all_mixers_infos[i_mixer];
		 	
		 	mix = AudioSystem.getMixer(info_mixer);
		 	info_mix = mix.getSourceLineInfo();
		 	
		 	inner: for (int i_line=0;i_line<info_mix.length;i_line++)
		 	{
		 		s = info_mix[i_line].getLineClass().getName();
		 		if (s.lastIndexOf("SourceDataLine")>0)
		 		{
		 			 info_line = info_mix[i_line];
		 			 infoSourceDataLine = (DataLine.Info)info_mix[i_line];
		 			 formats = infoSourceDataLine.getFormats();
		 			 
				     for (int i_f=0;i_f<formats.length;i_f++)
				     {
				    	 f = formats[i_f];
				    	 
				    	 SampleRate = f.getSampleRate();
				    	 encoding = f.getEncoding();
				    	 sampleSizeInBits= f.getSampleSizeInBits();
				    	 nbchannels      = f.getChannels();
				    	 OK = (SampleRate == Contexte.F_ECH);
				    	 if (OK==false)
				    	 {
				    		 OK = (SampleRate ==  AudioSystem.NOT_SPECIFIED);
				    		 if (OK) SampleRate = Contexte.F_ECH;
				    	 }
				    	 
				    	 if (OK)
				    	 {
				    		 OK = (f.getEncoding()!=  AudioFormat.Encoding.PCM_SIGNED);
				    		 OK = (f.getEncoding()==  AudioFormat.Encoding.PCM_SIGNED);
				    		 OK = (encoding==  AudioFormat.Encoding.PCM_SIGNED);
				    	 }
				    	 if (OK)
				         {
				    		 OK = (sampleSizeInBits==16);
				    		 if (OK==false)
				    		 {
				    			 OK = (sampleSizeInBits==  AudioSystem.NOT_SPECIFIED);
				    			 if (OK) sampleSizeInBits=16;
				    		 }
				         }
				    	 if (OK)
				    	 {
				    		 OK = ((nbchannels==1)||(nbchannels==2));
				    		 if (OK==false)
				    		 {
				    			 OK = (nbchannels==  AudioSystem.NOT_SPECIFIED);
				    			 if (OK) nbchannels=2;
				    		 }
				    	 }
				    	 if (OK)
				    	 {
				    		boolean bSigned     = (encoding ==   AudioFormat.Encoding.PCM_SIGNED);
				 	    	AudioFormat format1 = new  AudioFormat(SampleRate, sampleSizeInBits, f.getChannels(), bSigned, f.isBigEndian());
				    		format = format1;
				    		
						    try 
						    {
						    	line = (SourceDataLine) AudioSystem.getLine(info_line);
						    	line.open(format);
						    } catch (LineUnavailableException ex)
						    {
						    	OK=false;
						    } catch (Exception ex)
						    {
						    	OK=false;
						    }
				    	 }
				    	 if (OK)
				    	 {
				    		 i_f=formats.length;
				    		 i_line = info_mix.length;
				    		 i_mixer = all_mixers_infos.length;
				    	 }
				     }
		 		}
		 	} 
	     }
	

    	if (OK==false) return;

     	DataLine.Info
         info = new DataLine.Info(SourceDataLine.class,format);
        
    	if (line==null)
     	{
			    try 
			    {
			    	line = (SourceDataLine) AudioSystem.getLine(info);
			    	format = line.getFormat();
			    	line.open(format);
			    } catch (LineUnavailableException ex)
			    {
			    	ex.printStackTrace();
			    } catch (Exception ex)
			    {
			    	ex.printStackTrace();
			    }
			    format = line.getFormat();
        }
			    F_ECH = format.getFrameRate();
    	 // Built only after F_ECH is set, as in the list constructor.
    	 buffer_byte = CreeBufferByte(intervals);
    	 // A null buffer closes the opened line and returns without playing.
    	 if (buffer_byte==null) {line.close(); return;}
      
       line.start(); 
        // Send the data.
      
     
      
		
      nBufferSize = line.getBufferSize();
      nBufferSize = Math.round((float)Math.min(0.1*F_ECH, nBufferSize)); 
      
      nBufferSize /= format.getFrameSize();
      nBufferSize *= format.getFrameSize();
      
      int nb_buffer = buffer_byte.length/nBufferSize;
      int ofs =0;
      int n_to_write;
      int nb_writed = 0;
      for (int i_buffer=0;i_buffer<nb_buffer;i_buffer++)
      {
        	ofs = nb_writed;
        	n_to_write = Math.round(Math.min(buffer_byte.length-ofs-1, nBufferSize));
        	// a little correction
        	n_to_write /= format.getFrameSize();
        	n_to_write *= format.getFrameSize();
        	nWritten = line.write(buffer_byte, ofs, n_to_write);
          nb_writed += nWritten;
      }
      long nb_ms_perdu = 1000;
      
      t_out = System.currentTimeMillis() + nb_ms_perdu;
      while (System.currentTimeMillis()<t_out);
      line.stop();
      line.close();
      
      
      
		
	}
}
