package br.com.seldetra.nacionalnewscascavel;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start as its host runs it: the launcher activity of the manifest under Robolectric,
 * with the stubs/ server answering for the outside hosts. Prints what the screen shows. Not part
 * of the tests: `mvn -q test -Dtest=Iniciar`.
 */
public class Iniciar extends Base {

    @Test
    public void iniciar() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        PlayerActivity player = (PlayerActivity) Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(PlayerActivity.class), launcher).setup().get();
        ListView lista = player.getListView();
        esperarLista(lista);

        System.out.println("Emissora: " + player.config.NomeEmissora + " - " + player.config.CidadeEstado);
        System.out.println("Player: " + (Player.isTocando() ? "tocando (btnstop)" : "parado (btnplay)"));
        System.out.println("Notícias:");
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            View linha = lista.getAdapter().getView(i, null, lista);
            System.out.println("  [" + ((TextView) linha.findViewById(R.id.list_titulo)).getText() + "] "
                    + ((TextView) linha.findViewById(R.id.list_descricao)).getText());
        }
    }
}
