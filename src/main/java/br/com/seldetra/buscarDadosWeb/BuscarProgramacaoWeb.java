/*
 * Inherits everything from BuscarListaWeb: JSON objects become maps of strings.
 */
package br.com.seldetra.buscarDadosWeb;

public class BuscarProgramacaoWeb extends BuscarListaWeb {
}
