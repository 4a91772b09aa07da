/*
 * Exercises the settings windows opened from the main window, and the saving and loading of the
 * parameter file. Each test changes controls on the event thread, closes the window as its close
 * box does, then checks the fields of AnalyseDeSon. choisit and ecrit are the shared steps for
 * combo boxes and text fields.
 */
package PelroTia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import javax.sound.sampled.AudioFormat;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Jobs 2 to 7: the settings windows, the byte order, saving and loading the parameters.
 */
public class ParametresTest
{
    @Rule public TemporaryFolder dossier = new TemporaryFolder();

    @After public void fin() throws Exception { OutilsTest.fermeTout(); }

    static void choisit(JComboBox<?> combo, String debut) throws Exception
    {
        // Runs on the event thread and selects the first item whose text starts with debut. When
        // none does, the AssertionError reaches the caller wrapped by invokeAndWait.
        SwingUtilities.invokeAndWait(() -> {
            for (int i = 0; i < combo.getItemCount(); i++)
                if (combo.getItemAt(i).toString().startsWith(debut)) { combo.setSelectedIndex(i); return; }
            throw new AssertionError("pas de choix " + debut);
        });
    }

    static void ecrit(JTextField champ, String texte) throws Exception
    {
        SwingUtilities.invokeAndWait(() -> champ.setText(texte));
    }

    @Test public void reglageFrequences() throws Exception
    {
        AnalyseDeSon a = OutilsTest.nouvelleFenetrePrincipale();
        OutilsTest.clique(a, "Reglage Frequences");
        ChoixFrequences w = OutilsTest.fenetre(ChoixFrequences.class, null);
        List<JComboBox> listes = OutilsTest.composants(w, JComboBox.class);
        // The frequency window holds exactly five lists, which are read below by position.
        assertEquals(5, listes.size());
        // Every list must be laid out at least as wide as it prefers, so that no item is cut.
        for (JComboBox<?> liste : listes) assertTrue(liste.getWidth() >= liste.getPreferredSize().width);
        choisit(listes.get(0), "LA2,");
        choisit(listes.get(1), "LA6,");
        choisit(listes.get(2), "LA5,");
        // LA4 at 442 Hz scales every note by 442/440.
        choisit(listes.get(3), "LA 442");
        choisit(listes.get(4), "12");
        OutilsTest.ferme(w);
        // LA2 is 110 Hz at 440, so 110 x 442/440 = 110.5. LA6 gives 1760 x 442/440 = 1768, and LA5
        // gives 880 x 442/440 = 884.
        assertEquals(110.5f, a.F_MINI, 0.01f);
        assertEquals(1768f, a.F_MAXI, 0.01f);
        assertEquals(884f, a.F_MAXI_A_GARDER, 0.01f);
        assertEquals(442f, a.F_LA, 0f);
        assertEquals(12, a.NB_FILTRES);
        assertEquals("Accordeur, LA4 = 442Hertz", OutilsTest.bouton(a, "Accordeur, LA4 = 442Hertz").getText());
    }

    @Test public void parametresAvances() throws Exception
    {
        AnalyseDeSon a = OutilsTest.nouvelleFenetrePrincipale();
        OutilsTest.clique(a, "Parametres avances ( bon courage..)");
        Parametres w = OutilsTest.fenetre(Parametres.class, null);
        // Text fields and lists are found by the titles of their borders.
        ecrit(OutilsTest.champ(w, JTextField.class, "seuil w_inst/ w_6db"), "7.99");
        ecrit(OutilsTest.champ(w, JTextField.class, "seuil module"), "12.5");
        choisit(OutilsTest.champ(w, JComboBox.class, "Stocker Chaque filtre pour Wav"), "OUI");
        OutilsTest.ferme(w);
        assertEquals(7.99f, a.SEUIL_W_INST_RELATIVE_6DB, 0f);
        assertEquals(12.5f, a.SEUIL_MODU, 0f);
        assertTrue(a.stocke_data_wav);
    }

    @Test public void parametresDesNotes() throws Exception
    {
        AnalyseDeSon a = OutilsTest.nouvelleFenetrePrincipale();
        OutilsTest.clique(a, "Parametres des notes");
        // Each text field of this window must be wide enough for its titled border's minimum,
        // which holds the title; the cast takes every text field to have a TitledBorder.
        ParametresNotes w = OutilsTest.fenetre(ParametresNotes.class, null);
        for (JTextField champ : OutilsTest.composants(w, JTextField.class))
            assertTrue(champ.getWidth() >= ((TitledBorder) champ.getBorder()).getMinimumSize(champ).width);
        ecrit(OutilsTest.champ(w, JTextField.class, "Duree minimum d'une note en s"), "0.45");
        OutilsTest.ferme(w);
        assertEquals(0.45f, a.SEUIL_DUREE_MIN_INTERVAL_S, 0f);
    }

    /** Jobs 5 and 6: every saved value, the OS and byte-order choices too, comes back on load. */
    @Test public void sauverPuisChargerLesParametres() throws Exception
    {
        AnalyseDeSon a = OutilsTest.nouvelleFenetrePrincipale();
        // Every float gains 0.25, every double doubles, and every int except CHOIX_BIG_ENDIAN
        // gains 1. The byte-order choice is set below through its own list instead.
        for (Field f : AnalyseDeSon.class.getDeclaredFields())
        {
            if (f.getType() == float.class) f.setFloat(a, f.getFloat(a) + 0.25f);
            if (f.getType() == double.class) f.setDouble(a, f.getDouble(a) * 2);
            if (f.getType() == int.class && !f.getName().equals("CHOIX_BIG_ENDIAN")) f.setInt(a, f.getInt(a) + 1);
        }
        // Set after the loop so that LA4 is exactly 442, the value the tuner button is checked for
        // after loading.
        a.F_LA = 442f;
        choisit(OutilsTest.champ(a, JComboBox.class, "Systeme d'exploitation"), "windows");
        // The third choice; after loading, index 2 and CHOIX_BIG_ENDIAN 2 must come back.
        choisit(OutilsTest.champ(a, JComboBox.class, "Codage des donnees Audio"), "Faire Confiance");
        File sauve = new File(dossier.getRoot(), "params.txt");
        OutilsTest.clique(a, "Sauver Parametres");
        // The file is chosen without an extension, and the file waited for is params.txt.
        OutilsTest.choisitFichier(new File(dossier.getRoot(), "params"));
        OutilsTest.attend(() -> sauve.exists());

        // A second fresh window loads the file, so every restored value comes from it alone.
        AnalyseDeSon b = OutilsTest.nouvelleFenetrePrincipale();
        OutilsTest.clique(b, "charger fichier de parametres");
        OutilsTest.choisitFichier(sauve);
        // Loading ends later than the click, hence the polls on the byte order and on the tuner
        // button's text.
        OutilsTest.attend(() -> b.CHOIX_BIG_ENDIAN == 2);
        OutilsTest.attend(() -> OutilsTest.bouton(b, "Accordeur, LA4 = 442Hertz") != null);
        assertEquals(1, OutilsTest.champ(b, JComboBox.class, "Systeme d'exploitation").getSelectedIndex());
        assertEquals(2, OutilsTest.champ(b, JComboBox.class, "Codage des donnees Audio").getSelectedIndex());
        // Saving again from the loaded window gives a file to compare line by line with the first.
        File resauve = new File(dossier.getRoot(), "params2.txt");
        OutilsTest.clique(b, "Sauver Parametres");
        OutilsTest.choisitFichier(resauve);
        OutilsTest.attend(() -> resauve.exists());
        List<String> avant = Files.readAllLines(sauve.toPath()), apres = Files.readAllLines(resauve.toPath());
        assertEquals(avant.size(), apres.size());
        for (int i = 0; i < avant.size(); i++)
        {
            // Each line is a name, a space and a value. Names must match in order, and values must
            // agree to one part in a million.
            String[] nv = avant.get(i).split(" "), nv2 = apres.get(i).split(" ");
            assertEquals(nv[0], nv2[0]);
            // values are read back as float
            assertEquals(nv[0], Double.parseDouble(nv[1]), Double.parseDouble(nv2[1]), 1e-6 * Math.abs(Double.parseDouble(nv[1])));
        }
    }

    @Test public void chargementAnnuleNeChangeRien() throws Exception
    {
        AnalyseDeSon a = OutilsTest.nouvelleFenetrePrincipale();
        OutilsTest.clique(a, "charger fichier de parametres");
        OutilsTest.choisitFichier(null);
        SwingUtilities.invokeAndWait(() -> {});
        // 4000 Hz and byte-order choice 0 must still hold after the cancelled load.
        assertEquals(4000f, a.F_MAXI, 0f);
        assertEquals(0, a.CHOIX_BIG_ENDIAN);
    }

    /** Job 7: each byte-order choice reads the bytes {0x01, 0x02} in its own order. */
    @Test public void ordreDesOctets() throws Exception
    {
        AnalyseDeSon a = OutilsTest.nouvelleFenetrePrincipale();
        JComboBox<?> codage = OutilsTest.champ(a, JComboBox.class, "Codage des donnees Audio");
        AudioFormat petit = new AudioFormat(22050, 16, 1, true, false), grand = new AudioFormat(22050, 16, 1, true, true);
        // For the bytes {1, 2}, reading the low byte first gives 1 + 2 x 256 = 513, and reading
        // the high byte first gives 256 + 2 = 258. Choice 0 always gives 513 and choice 1 always
        // 258; choice 2 follows the format, giving 513 for little-endian and 258 for big-endian.
        int[][] attendus = {{513, 513}, {258, 258}, {513, 258}};
        for (int choix = 0; choix < 3; choix++)
        {
            choisit(codage, codage.getItemAt(choix).toString());
            AudioFormat[] formats = {petit, grand};
            for (int k = 0; k < 2; k++)
            {
                short[] d = new short[1];
                a.ConversionToShort(d, new byte[] {1, 2}, 2, a.getBigEndian(a.CHOIX_BIG_ENDIAN, formats[k]), true, 2);
                assertEquals("choix " + choix + ", format " + k, attendus[choix][k], d[0]);
            }
        }
    }
}
