/*
 * Per-filter detection settings; ClcDetect reads the count thresholds here to close runs of
 * accepted samples and to decide whether to keep them.
 */
package PelroTia;

class InfoDetection {
    int OK;
    float FMoyenne;
    float ModMoyen;

    //  retard de groupe
    float retard_de_groupe_bessel;

    int seuil_nb_ok;
    int seuil_maxi_nb_ok;
    int seuil_nb_attente;
    int coeff_decimation;

    float FCentraleReelle;
    int LongueurBuff;
    int indice_filtre;


    int indice_dans_tab_memoire_detect;

    public InfoDetection(){}
}
