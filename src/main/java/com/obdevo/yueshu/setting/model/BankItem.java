package com.obdevo.yueshu.setting.model;

public class BankItem {
    private String bankName;
    private String bankIcon;

    public String getBankIcon() {
        return bankIcon;
    }

    public String getBankName() {
        return bankName;
    }

    public String getName() {
        return bankName;
    }

    public String getPath() {
        return bankIcon;
    }

    public String getTitle() {
        return bankName;
    }

    public void setBankIcon(String bankIcon) {
        this.bankIcon = bankIcon;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }
}
