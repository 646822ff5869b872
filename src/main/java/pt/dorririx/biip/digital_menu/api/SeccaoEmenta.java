/*
 * Models the menu in three levels: sections hold families, and families hold products. fromJSON
 * runs the text through ZSMessageParser into a TopEmenta and returns its sections. FamiliaEmenta
 * is Parcelable, but the parcel carries only the description, so a family rebuilt from a parcel
 * has code 0 and no product list.
 */
package pt.dorririx.biip.digital_menu.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import pt.dorririx.biip.common.ZSMessageParser;

public class SeccaoEmenta
{
    private String descricao;

    private ArrayList<FamiliaEmenta> familias;

    public ArrayList<FamiliaEmenta> getFamilias() {
        return familias;
    }

    public void setFamilias(ArrayList<FamiliaEmenta> familias) {
        this.familias = familias;
    }

    public String getDescricao() {
        return descricao;
    }


    /**
     * A fresh empty list is returned only when the parser gives null; a parsed message with no
     * seccoes key returns null instead.
     */
    public static List<SeccaoEmenta> fromJSON(final String json) {
        final ArrayList<SeccaoEmenta> seccoes = new ArrayList<>();
        final TopEmenta ementa = ZSMessageParser.parseMessage(json, TopEmenta.class);
        if (ementa != null) return ementa.getSeccoes();
        return seccoes;
    }


    /**
     * Maps the top-level JSON object, whose seccoes key holds the array of sections.
     */
    public static class TopEmenta {
        private ArrayList<SeccaoEmenta> seccoes;

        ArrayList<SeccaoEmenta> getSeccoes() {
            return seccoes;
        }

        public void setSeccoes(ArrayList<SeccaoEmenta> seccoes) {
            this.seccoes = seccoes;
        }
    }


    public static class FamiliaEmenta implements Parcelable{
        private final String descricao;
        private int codigo;

        private ArrayList<ProdutoEmenta> produtos;

        /**
         * Reads back only the description, so codigo stays 0 and produtos stays null; this read
         * must follow the same order as writeToParcel.
         */
        FamiliaEmenta(Parcel in) {
            descricao = in.readString();
        }

        public ArrayList<ProdutoEmenta> getProdutos() {
            return produtos;
        }

        public void setProdutos(ArrayList<ProdutoEmenta> produtos) {
            this.produtos = produtos;
        }

        public String getDescricao() {
            return descricao;
        }

        public int getCodigo() {
            return codigo;
        }

        public static final Creator<FamiliaEmenta> CREATOR = new Creator<FamiliaEmenta>() {
            @Override
            public FamiliaEmenta createFromParcel(Parcel in) {
                return new FamiliaEmenta(in);
            }

            @Override
            public FamiliaEmenta[] newArray(int size) {
                return new FamiliaEmenta[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes one string, matching the single read in the Parcel constructor.
            dest.writeString(descricao);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
