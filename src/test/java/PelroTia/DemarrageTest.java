/*
 * Starts the program through main and checks that the main window shows each of its nine buttons.
 * It then checks that the About item opens a dialog bearing the program's name.
 */
package PelroTia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.Test;

/**
 * Job 1: main() shows the main window with its controls. Job 15: Help > About.
 */
public class DemarrageTest
{
    @After public void fin() throws Exception { OutilsTest.fermeTout(); }

    @Test public void mainMontreLaFenetrePrincipale() throws Exception
    {
        AnalyseDeSon.main(new String[0]);
        // A null title accepts the main window whatever its title is.
        AnalyseDeSon a = OutilsTest.fenetre(AnalyseDeSon.class, null);
        for (String texte : new String[] {"Reglage Frequences", "Parametres avances ( bon courage..)", "Parametres des notes",
                                          "Accordeur, LA4 = 440Hertz", "Traduit Son->Notes", "Analyser Fichier Wav",
                                          "Sauver Parametres", "charger fichier de parametres", "Exit"})
            assertNotNull(texte, OutilsTest.bouton(a, texte));
    }

    @Test public void aboutNommeLeProgramme() throws Exception
    {
        AnalyseDeSon a = OutilsTest.nouvelleFenetrePrincipale();
        OutilsTest.clique(a, "About");
        // Waits until a showing dialog holds a JOptionPane, then takes the first one.
        JOptionPane message = OutilsTest.dansDialogue(JOptionPane.class);
        assertEquals("PelroTia : AnalyseDeSon", message.getMessage());
    }
}
