/*
 * A BuscarListaWeb under another name; fetches objects as string maps.
 */
package br.com.seldetra.buscarDadosWeb;

public class BuscarMenuExtra extends BuscarListaWeb {
}
