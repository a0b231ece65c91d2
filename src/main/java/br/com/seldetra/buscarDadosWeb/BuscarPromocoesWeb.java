/*
 * Identical to BuscarListaWeb; each object read becomes a string map.
 */
package br.com.seldetra.buscarDadosWeb;

public class BuscarPromocoesWeb extends BuscarListaWeb {
}
