/*
 * Holds the fields shared by Conta and ContaParcial, the bill payloads built for a table, with
 * plain getters and setters over them.
 */
package pt.dorririx.biip.pagamento.api;

import com.google.gson.annotations.SerializedName;

import pt.dorririx.biip.common.Target;

public class BaseConta {
    public AppInfo appInfo;
    /**
     * Gson writes and reads this field under the key "target", so renaming the field leaves the
     * key unchanged.
     */
    @SerializedName("target")
    private Target target;
    private int identificado;
    private int empregado;
    private Cliente cliente;
    private int pagamento;
    private double gratificacao;
    public boolean fatura_papel = false;

    private String printBiip;

    private String processID;

    /**
     * Package-private, so only classes in this package, such as the two subclasses, build it. The
     * table number goes into a new Target with false as its second argument; pagamento starts at
     * 34 and printBiip at "0", while identificado, appInfo and processID keep Java defaults of 0
     * or null.
     */
    BaseConta(int mesa) {
        this.target = new Target(mesa, false);
        this.cliente = new Cliente();
        this.empregado = 0;
        this.gratificacao = 0;
        this.pagamento = 34;
        this.printBiip = "0";
    }

    public Target getTarget() {
        return target;
    }

    public void setTarget(Target target) {
        this.target = target;
    }

    public int getIdentificado() {
        return identificado;
    }

    public void setIdentificado(int identificado) {
        this.identificado = identificado;
    }

    public int getEmpregado() {
        return empregado;
    }

    public void setEmpregado(int empregado) {
        this.empregado = empregado;
    }

    public Cliente getCliente() {
        return cliente;
    }

    public void setCliente(Cliente cliente) {
        this.cliente = cliente;
    }

    public int getPagamento() {
        return pagamento;
    }

    public void setPagamento(int pagamento) {
        this.pagamento = pagamento;
    }

    public double getGratificacao() {
        return gratificacao;
    }

    public void setGratificacao(double gratificacao) {
        this.gratificacao = gratificacao;
    }

    public boolean isFatura_papel() {
        return fatura_papel;
    }

    public void setFatura_papel(boolean fatura_papel) {
        this.fatura_papel = fatura_papel;
    }

    public String getPrintBiip() {
        return printBiip;
    }

    public void setPrintBiip(String printBiip) {
        this.printBiip = printBiip;
    }

    public String getProcessID() {
        return processID;
    }

    public void setProcessID(String processID) {
        this.processID = processID;
    }
}
