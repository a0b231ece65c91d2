package br.com.seldetra.nacionalnewscascavel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import servidor.Servidor;

/** Starts the stubs/ server once and gives each test a player with no stream left from another. */
@RunWith(RobolectricTestRunner.class)
public abstract class Base {

    static Servidor servidor;

    @Before
    public void iniciarServidor() throws Exception {
        if (servidor == null) {
            servidor = Servidor.iniciar();
        }
    }

    /** Player keeps its state in statics, which outlive a test: stop its stream and forget it. */
    @After
    public void pararPlayer() throws Exception {
        for (String campo : new String[] {"playerBass", "playerWowzaStatic", "audioManager"}) {
            Field f = Player.class.getDeclaredField(campo);
            f.setAccessible(true);
            if (f.get(null) instanceof PlayerBass) {
                ((PlayerBass) f.get(null)).Stop();
            }
            f.set(null, null);
        }
    }

    /** Reads a field that the app keeps to itself; dono is null for a static one. */
    static Object campo(Class<?> classe, Object dono, String nome) throws Exception {
        Field f = classe.getDeclaredField(nome);
        f.setAccessible(true);
        return f.get(dono);
    }

    /** Runs the main looper until the condition holds, for at most 15 s. */
    static void esperar(Callable<Boolean> condicao) throws Exception {
        long fim = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condicao.call()) {
                return;
            }
            assertTrue("tempo esgotado", System.currentTimeMillis() < fim);
            Thread.sleep(20);
        }
    }

    /** Opens the app as the launcher does and waits for the latest news. */
    static PlayerActivity abrirPlayer() throws Exception {
        final PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        esperarLista(player.getListView());
        return player;
    }

    static void esperarLista(final ListView lista) throws Exception {
        esperar(new Callable<Boolean>() {
            public Boolean call() {
                return lista.getAdapter() != null;
            }
        });
    }
}
