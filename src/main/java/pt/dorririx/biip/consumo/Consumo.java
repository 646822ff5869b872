/*
 * Models one consumed item, with its quantity, unit price, line value, comments and attached
 * complements, and converts lists of them to and from JSON wrapped as {"consumo": [...]}. fromJSON
 * flattens the server's list: each entry whose id2 is set is folded into the entry whose id
 * matches. It becomes either a comment or a complement, and every such entry is then removed from
 * the top level. selectedQtd and fixedQtd are client-side state that ConsumoAdapter reads and
 * changes.
 */
package pt.dorririx.biip.consumo;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

import pt.dorririx.biip.common.ZSMessageParser;

public class Consumo implements Serializable {

    private int id;
    // Caso exista este campo é um complemento
    private int id2;
    private int codigo;
    private int codigo_familia;
    private String nome_familia;
    private int codigo_subfamilia;
    private String nome_subfamilia;
    /**
     * Quantity of this line. The adapter's plus and minus buttons change it one unit at a time.
     */
    private double qtd;
    private String descricao;
    /**
     * Total value of the line. The adapter keeps it in step with qtd by adding or subtracting
     * preco on each change.
     */
    private double valor;
    private ArrayList<Consumo> complementares;

    private final boolean for_later;
    private boolean fixedQtd;
    private final ArrayList<String> comentarios;
    private final ArrayList<Integer> codigo_comentarios;
    private String obs;
    private int impstatus;
    /**
     * How many units the user picked for partial selection. 0 means none, and it can be at most
     * qtd.
     */
    private double selectedQtd;
    private double preco;
    private double iva;

    /**
     * Collections are created here so that an object built without them in the JSON still has
     * empty, non-null lists.
     */
    public Consumo() {
        this.for_later = false;
        this.fixedQtd = false;
        comentarios = new ArrayList<>();
        complementares = new ArrayList<>();
        codigo_comentarios = new ArrayList<>();
    }

    /**
     * Parses with ZSMessageParser, so malformed JSON gives an empty list instead of an exception.
     */
    static ArrayList<Consumo> fromJSON(String json) {
        ArrayList<Consumo> list = new ArrayList<>();
        TopConsumo consumo = ZSMessageParser.parseMessage(json, TopConsumo.class);
        if (consumo != null && consumo.getConsumo() != null) {
            list = consumo.getConsumo();

            ArrayList<Consumo> delete = new ArrayList<>();
            for (Consumo c : list) {
                // For example, id 7 "Bife" and id 8 with id2 7 and obs "mal passado" leave one
                // entry, 7, whose comentarios holds "mal passado". Without an obs, entry 8 would
                // go into 7's complementares instead.
                if (c.getId2() != 0) {
                    // Searches the whole list, so a parent can come before or after its child.
                    // Only the first entry with a matching id receives it.
                    for (Consumo f : list) {
                        if (f.getId() == c.getId2()) {
                            if (c.getObs() != null && !c.getObs().equals(""))
                                f.getComentarios().add(c.getObs());
                            else
                                f.getComplementares().add(c);
                            break;
                        }
                    }
                    // Added even when no parent matched, so an orphan child is dropped from the
                    // result rather than shown at the top level.
                    delete.add(c);
                }
            }

            // Removal is done after the loops because removing from the list while iterating over
            // it with for-each would throw ConcurrentModificationException. remove uses equals,
            // which Consumo does not override, so each exact object is removed.
            for (Consumo c : delete) {
                list.remove(c);
            }
        }
        return list;
    }

    /**
     * Wraps the list so the output has the same {"consumo": [...]} shape that getConsumoFromJSON
     * and fromJSON read.
     */
    public static String getConsumoJSON(ArrayList<Consumo> consumo) {
        TopConsumo co = new TopConsumo(consumo);
        Gson gson = new Gson();
        return gson.toJson(co);
    }

    /**
     * Uses plain Gson without the lenient number adapter, so it expects JSON in the shape
     * getConsumoJSON writes. A missing list gives an empty list.
     */
    public static ArrayList<Consumo> getConsumoFromJSON(String consumoJSON) {
        Gson gson = new Gson();
        ArrayList<Consumo> consumo = gson.fromJson(consumoJSON, TopConsumo.class).getConsumo();
        if (consumo == null) {
            consumo = new ArrayList<>();
        }
        return consumo;
    }

    public boolean isFixedQtd() {
        return fixedQtd;
    }

    public void setFixedQtd(boolean fixedQtd) {
        this.fixedQtd = fixedQtd;
    }

    double getSelectedQtd() {
        return selectedQtd;
    }

    void setSelectedQtd(double selectedQtd) {
        this.selectedQtd = selectedQtd;
    }

    public double getQtd() {
        return qtd;
    }

    public void setQtd(double qtd) {
        this.qtd = qtd;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public double getValor() {
        return valor;
    }

    public void setValor(double valor) {
        this.valor = valor;
    }

    public ArrayList<String> getComentarios() {
        return comentarios;
    }

    public ArrayList<Consumo> getComplementares() {
        return complementares;
    }

    public void setComplementares(ArrayList<Consumo> complementares) {
        this.complementares = complementares;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId2() {
        return id2;
    }

    private String getObs() {
        return obs;
    }

    public int getCodigo() {
        return codigo;
    }

    public void setCodigo(int codigo) {
        this.codigo = codigo;
    }

    public double getPreco() {
        return preco;
    }

    public void setPreco(double preco) {
        this.preco = preco;
    }

    public double getIva() {
        return iva;
    }

    public void setIva(double iva) {
        this.iva = iva;
    }

    public int getCodigo_familia() {
        return codigo_familia;
    }

    public void setCodigo_familia(int codigo_familia) {
        this.codigo_familia = codigo_familia;
    }

    public String getNome_familia() {
        return nome_familia;
    }

    public void setNome_familia(String nome_familia) {
        this.nome_familia = nome_familia;
    }

    public int getCodigo_subfamilia() {
        return codigo_subfamilia;
    }

    public void setCodigo_subfamilia(int codigo_subfamilia) {
        this.codigo_subfamilia = codigo_subfamilia;
    }

    public String getNome_subfamilia() {
        return nome_subfamilia;
    }

    public void setNome_subfamilia(String nome_subfamilia) {
        this.nome_subfamilia = nome_subfamilia;
    }

    public ArrayList<Integer> getCodigo_comentarios() {
        return codigo_comentarios;
    }

    public int getImpstatus() {
        return impstatus;
    }

    /**
     * Wrapper that matches the JSON root object, whose single "consumo" array holds the items.
     */
    public static class TopConsumo {
        private final ArrayList<Consumo> consumo;

        public TopConsumo(ArrayList<Consumo> consumo) {
            this.consumo = consumo;
        }

        public ArrayList<Consumo> getConsumo() {
            return consumo;
        }
    }
}
