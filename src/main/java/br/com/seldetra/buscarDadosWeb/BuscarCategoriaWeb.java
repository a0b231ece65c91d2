/*
 * Adds nothing to BuscarListaWeb: each fetched object becomes a string map.
 */
package br.com.seldetra.buscarDadosWeb;

public class BuscarCategoriaWeb extends BuscarListaWeb {
}
