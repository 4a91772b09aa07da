/*
 * Runs a 16-bit sample buffer through the filter chain held by ContexteFlts, one block of
 * LGN_BUFFER samples at a time, and keeps each detection memory's results in decimated float
 * tables for plotting afterwards. The constructor calls init_frame, which allocates the tables,
 * fills them in traite_data, then builds the window. The window has a combo box listing the
 * memories and a PlotFiltersAndDataCanvas that reads the tables straight from this object's
 * fields. Choosing a combo entry tells the canvas which memory to draw. Every loop starts at index
 * 1, so slot 0 of each table is never filled.
 */
package PelroTia;

import javax.swing.JFrame;

import org.jdesktop.layout.GroupLayout;

public class PlotFiltersAndData extends JFrame{
    ContexteFlts Contexte;
    /**
     * Whole input signal; its length divided by LGN_BUFFER gives the number of filter passes, and
     * any remainder is never processed.
     */
    short [] buffer_short; // short=16bits (pour audio)
    /**
     * Indexed [memory][decimated sample]; a memory's row stays null unless that memory
     * is_in_interval and stocke_data is true.
     */
    float[][] tab_mod2_plus; // tableaux memoire dimension x detection
    float[][] tab_mod2_moins;
    float[][] tab_w_inst_plus;
    float[][] tab_w_inst_moins;
    float[][] tab_delta_w_inst;
    float[][] tab_retard_de_groupe;
    /**
     * Holds the decimated sample index itself as a float, used as the x axis of every curve of
     * that memory.
     */
    float [][] tab_x; // seulement x= 0,1,2,3, ... n-1, taille decimee, pas taille buffer
    private javax.swing.JComboBox jComboBoxMem;
    private PlotFiltersAndDataCanvas draw_canvas;
    // true si conservation des valeurs seulement utile pour plot a la fin
    // si pas besoin de stocker les valeurs (temps reel) alors mettre false
    boolean stocke_data = false;
    /**
     * Combo items are 0-based while memories start at 1, so item 0 maps to memory 1. After
     * removeAllItems the selected index is -1, which gives set_memoire(0) and the no-data display.
     * The null check covers events fired while items are added before the canvas exists.
     */
    private void jComboBoxMemActionPerformed(java.awt.event.ActionEvent evt) {
        if (draw_canvas==null) return;
        int index=jComboBoxMem.getSelectedIndex()+1;
        draw_canvas.set_memoire(index);
    }
    /**
     * Creates the combo box, fills it, creates the canvas and lays both out; the canvas reads the
     * tables, so traite_data must already have run.
     */
    private void init_components() {
        jComboBoxMem = new javax.swing.JComboBox();
        jComboBoxMem.setModel(new javax.swing.DefaultComboBoxModel(
                new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        jComboBoxMem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jComboBoxMemActionPerformed(evt);
            }
        });
        // Filled here because the call from init_frame ran before the combo box existed and
        // returned at its null check.
        init_items_mem();
        jComboBoxMem.setBounds(1,1,getWidth(),getHeight()/20);
        // The canvas constructor computes min/max ranges from the filled tables and selects memory
        // 1.
        draw_canvas=new PlotFiltersAndDataCanvas(this);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The canvas stretches horizontally with the window (maximum Short.MAX_VALUE), while the
        // combo box keeps a fixed 553-pixel width followed by a 146-pixel gap.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                        .add(layout.createSequentialGroup()
                                .addContainerGap()
                                .add(layout.createParallelGroup(GroupLayout.LEADING)
                                        .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                                                .add(draw_canvas, GroupLayout.DEFAULT_SIZE, 689, Short.MAX_VALUE)
                                                .addContainerGap())
                                        .add(layout.createSequentialGroup()
                                                .add(jComboBoxMem, GroupLayout.PREFERRED_SIZE, 553, GroupLayout.PREFERRED_SIZE)
                                                .add(146, 146, 146)))
                        )
        );
        // Canvas on top taking the spare height, a 31-pixel gap, then the combo box along the
        // bottom.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                        .add(layout.createSequentialGroup()
                                .add(draw_canvas, GroupLayout.DEFAULT_SIZE, 393, Short.MAX_VALUE)
                                .add(31, 31, 31)
                                .add(jComboBoxMem)
                                .addContainerGap())
        );

    }

    /**
     * Data is processed before the frame is sized or populated, so the window only appears once
     * filtering of the whole buffer is finished.
     */
    public PlotFiltersAndData(String Title,int x0,int y0,int w,int h,short [] buffer_short_,ContexteFlts  Contexte_,boolean stocke_data_wav) {
        stocke_data=stocke_data_wav;
        init_frame( buffer_short_, Contexte_);
        setTitle(Title);
        setLocation(x0,y0);
        setSize(w,h);
        init_components();
        // Closing hides and disposes only this frame.
        this.addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent e) {
                setVisible(false);
                dispose();
            }
        });
        // pack resizes the frame to the layout's preferred sizes, replacing the w and h given to
        // setSize above.
        pack();
        setVisible(true);
    }
    /**
     * Row length is the buffer length rounded down to whole blocks, divided by the memory's
     * decimation. Example: 10000 samples, LGN_BUFFER 1024 gives 9216; decimation 4 gives 2304
     * entries per table.
     */
    private void init_tabs_results(){
        // longueur du buffer d'entree (arrondi au multiple de LGN_BUFFER)
        int longueur_init_result=(buffer_short.length/Contexte.LGN_BUFFER)*Contexte.LGN_BUFFER;

        tab_mod2_plus=new float[Contexte.tab_memoire_detect.length][];
        tab_mod2_moins=new float[Contexte.tab_memoire_detect.length][];
        tab_w_inst_plus=new float[Contexte.tab_memoire_detect.length][];
        tab_w_inst_moins=new float[Contexte.tab_memoire_detect.length][];
        tab_delta_w_inst=new float[Contexte.tab_memoire_detect.length][];
        tab_retard_de_groupe=new float[Contexte.tab_memoire_detect.length][];
        tab_x=new float[Contexte.tab_memoire_detect.length][];
        for (int i_mem=1;i_mem<Contexte.tab_memoire_detect.length;++i_mem) {
            MemoireClcDetect mem=Contexte.tab_memoire_detect[i_mem];
           if (mem.is_in_interval&&stocke_data){
                tab_mod2_plus[i_mem]=new float[longueur_init_result /mem.info_detection.coeff_decimation];
                tab_mod2_moins[i_mem]=new float[longueur_init_result /mem.info_detection.coeff_decimation];
                tab_w_inst_plus[i_mem]=new float[longueur_init_result /mem.info_detection.coeff_decimation];
                tab_w_inst_moins[i_mem]=new float[longueur_init_result /mem.info_detection.coeff_decimation];
                tab_delta_w_inst[i_mem]=new float[longueur_init_result /mem.info_detection.coeff_decimation];
                tab_retard_de_groupe[i_mem]=new float[longueur_init_result /mem.info_detection.coeff_decimation];
                tab_x[i_mem]=new float[longueur_init_result /mem.info_detection.coeff_decimation];
           }
        }
    }

    /**
     * For block k it points the filter source at offset k*LGN_BUFFER and executes the instruction
     * list. It then copies each memory's per-block outputs to position k*lgn_src of the matching
     * row. Rows only fit if lgn_src equals LGN_BUFFER/coeff_decimation. Example: 1024 and 4 give
     * lgn_src 256, and block 3 writes indices 768 to 1023.
     */
    private void traite_data(){
        int nb_trames=0;
        int nb_buffers=buffer_short.length/Contexte.LGN_BUFFER ;// nb de passes du filtre
        Contexte.execution_en_cours=true;
        for (int k=0;k<nb_buffers;++k){
            int k_buffer=k*Contexte.LGN_BUFFER;
            // la source du filtre pointe sur buffer_short
            Contexte.set_new_source(buffer_short,k_buffer);
            Contexte.execute_instructions(Contexte.instructions);

            // Every memory is walked even when its row is null; k_dst still advances, so the index
            // arithmetic stays the same.
            for (int i_mem = 1; i_mem < Contexte.tab_memoire_detect.length; ++i_mem) {
                MemoireClcDetect mem = Contexte.tab_memoire_detect[i_mem];
                int lgn_src=mem.tab_mod2_plus.length;
                int k_dst=k*lgn_src;
                for (int k_src=0;k_src<lgn_src;++k_src){
                    if (tab_mod2_plus[i_mem]!=null) {
                        // Square roots are stored, so these tables hold moduli, not squared
                        // moduli.
                        tab_mod2_plus[i_mem][k_dst] = (float) Math.sqrt(mem.tab_mod2_plus[k_src]);
                        tab_mod2_moins[i_mem][k_dst] = (float) Math.sqrt(mem.tab_mod2_moins[k_src]);
                        // Clamped into [seuil_moins_w_inst, seuil_plus_w_inst]; with limits -1 and
                        // 1, a value of 1.4 is stored as 1.
                        tab_w_inst_plus[i_mem][k_dst] = Math.max(mem.seuil_moins_w_inst, Math.min(mem.seuil_plus_w_inst, mem.tab_w_inst_plus[k_src]));
                        tab_delta_w_inst[i_mem][k_dst] = Math.max(mem.SeuilMoinsDeltaW, Math.min(mem.tab_delta_w_inst[k_src], mem.SeuilPlusDeltaW));
                        // Built from the raw, unclamped plus value and delta, then clamped on the
                        // next line. Example: 0.9 + 0.3 = 1.2, stored as 1 with limits -1 and 1.
                        tab_w_inst_moins[i_mem][k_dst] = mem.tab_w_inst_plus[k_src]+ mem.tab_delta_w_inst[k_src];
                        tab_w_inst_moins[i_mem][k_dst] = Math.max(mem.seuil_moins_w_inst, Math.min(mem.seuil_plus_w_inst, tab_w_inst_moins[i_mem][k_dst]));
                        tab_retard_de_groupe[i_mem][k_dst] = mem.tab_retard_de_groupe[k_src];
                        tab_x[i_mem][k_dst] = k_dst;
                    }
                    ++k_dst;
                }
            }

            ++nb_trames;
        }

        Contexte.execution_en_cours = false;
    }
    /**
     * Adds one entry per memory from index 1, so entry i-1 is memory i, matching the +1 in the
     * combo handler. Each entry shows the memory's FCentraleReelle, or "Unused" when the memory is
     * null or not in interval. The four placeholder items are replaced here.
     */
    public void init_items_mem(){
        if (jComboBoxMem==null) return;
        jComboBoxMem.removeAllItems();
        for (int i_mem=1;i_mem<Contexte.tab_memoire_detect.length;++i_mem){
            MemoireClcDetect mem=Contexte.tab_memoire_detect[i_mem];
            boolean ok= mem!=null;
            if (ok) ok=mem.is_in_interval;
            if (ok)
                jComboBoxMem.addItem("Mem["+String.valueOf(i_mem)
                        +"],FC="+String.valueOf(mem.info_detection.FCentraleReelle));
            else jComboBoxMem.addItem("Mem["+String.valueOf(i_mem)
                    +"],Unused");

        }

    }
    /**
     * Order matters: references are stored first, because both init_tabs_results and traite_data
     * read buffer_short and Contexte.
     */
    public void init_frame(short [] buffer_short_,ContexteFlts  Contexte_){
        buffer_short=buffer_short_;
        Contexte=Contexte_;
        // cree les tableaux memoire et traite data
        init_tabs_results();
        traite_data(); // charge les tableaux memoire en tab_x,tab_mod2_plus,tab_w_inst_plus
        init_items_mem();
        start_plotpanel();
    }

    public void start_plotpanel(){

    }


}
