/*
 * No code of its own; BuscarListaWeb does all the reading.
 */
package br.com.seldetra.buscarDadosWeb;

public class BuscarPodcastsWeb extends BuscarListaWeb {
}
