/*
 * Behaves exactly as BuscarListaWeb: one string map per JSON object.
 */
package br.com.seldetra.buscarDadosWeb;

public class BuscarNoArWeb extends BuscarListaWeb {
}
