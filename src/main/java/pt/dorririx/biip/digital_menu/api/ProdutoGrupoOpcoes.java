/*
 * Holds a group of product options under one description; it has no setters and is filled only by
 * deserialization.
 */
package pt.dorririx.biip.digital_menu.api;

import java.io.Serializable;
import java.util.ArrayList;

public class ProdutoGrupoOpcoes implements Serializable
{
    private String descricao;
    private ArrayList<ProdutoOpcao> opcoes;

    public String getDescricao() {
        return descricao;
    }

    public ArrayList<ProdutoOpcao> getOpcoes() {
        return opcoes;
    }
}
