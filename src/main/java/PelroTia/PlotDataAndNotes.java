/*
 * Opens a frame holding a single PlotDataAndNotesCanvas, built either from raw sample arrays or
 * from a ContexteFlts context and its AnalyseDeSon owner.
 */
package PelroTia;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class PlotDataAndNotes extends Frame {
  /**
   * Set only by the second constructor; the first leaves it null.
   */
  ContexteFlts Contexte=null;
  private AnalyseDeSon sender; 
  /** Creates new form PlotDataAndNotes */
  PlotDataAndNotes(String title,int w,int h,short data[],short data_last_trame[], byte data_byte[],float F_ECH,float F_LA) {
   setTitle(title);
   System.out.println(" plotting notes=> init canvas");
   PlotDataAndNotesCanvas draw_canvas=new PlotDataAndNotesCanvas(w,h,data,data_last_trame,data_byte,F_ECH,F_LA);
   System.out.println(" plotting notes=> adding canvas");
   add(draw_canvas); 
   this.addWindowListener(new WindowAdapter() {
       public void windowClosing(WindowEvent e) {
         setVisible(false);
         dispose();
       }
     });
   pack();
   System.out.println(" plotting notes=> exit constructor");
  }
  PlotDataAndNotes(String title,int w,int h,ContexteFlts context,  AnalyseDeSon owner) {
   setTitle(title);
   Contexte=context;
   sender = owner;
   PlotDataAndNotesCanvas draw_canvas=new PlotDataAndNotesCanvas(w,h,Contexte, sender);
   add(draw_canvas); 
   this.addWindowListener(new WindowAdapter() {
       public void windowClosing(WindowEvent e) { 
           // Closing a window built from a context first passes the context's infos_tracks to both
           // note display methods, then hides and disposes of the frame. The first constructor's
           // listener only hides and disposes of it.
           Contexte.affiche_notes_Assuming_First_is_DO_4(Contexte.infos_tracks); 
           Contexte.affiche_notes_Assuming_First_is_GOOD(Contexte.infos_tracks); 
           setVisible(false);
           dispose();
       }
     });
   pack();
  }
    
  
}
