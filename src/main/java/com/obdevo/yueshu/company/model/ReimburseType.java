/*
 * Holds ten on/off switches, one per expense category, as a serializable bean; each flag has its
 * own getter and setter and none depends on another. A freshly constructed instance allows every
 * category, and a caller turns categories off by setting their flags to false.
 */
package com.obdevo.yueshu.company.model;

import java.io.Serializable;

public class ReimburseType implements Serializable {
    /**
     * Fixed serialization id; changing it breaks reading instances already serialized with this
     * value.
     */
    private static final long serialVersionUID = 7329026966500948174L;

    /**
     * Every flag is initialised to true rather than the Java default of false, so an object whose
     * setters are never called permits all ten categories.
     */
    private boolean allowEnt = true;
    private boolean allowStay = true;
    private boolean allowAir = true;
    private boolean allowTrain = true;
    private boolean allowLocal = true;
    private boolean allowCoach = true;
    private boolean allowCar = true;
    private boolean allowShip = true;
    private boolean allowSubsidy = true;
    private boolean allowOther = true;

    /**
     * Getters use the is-prefix boolean form, so bean-style tools see each flag as a property such
     * as allowAir.
     */
    public boolean isAllowAir() {
        return allowAir;
    }

    public boolean isAllowCar() {
        return allowCar;
    }

    public boolean isAllowCoach() {
        return allowCoach;
    }

    public boolean isAllowEnt() {
        return allowEnt;
    }

    public boolean isAllowLocal() {
        return allowLocal;
    }

    public boolean isAllowOther() {
        return allowOther;
    }

    public boolean isAllowShip() {
        return allowShip;
    }

    public boolean isAllowStay() {
        return allowStay;
    }

    public boolean isAllowSubsidy() {
        return allowSubsidy;
    }

    public boolean isAllowTrain() {
        return allowTrain;
    }

    public void setAllowAir(boolean allowAir) {
        this.allowAir = allowAir;
    }

    public void setAllowCar(boolean allowCar) {
        this.allowCar = allowCar;
    }

    public void setAllowCoach(boolean allowCoach) {
        this.allowCoach = allowCoach;
    }

    public void setAllowEnt(boolean allowEnt) {
        this.allowEnt = allowEnt;
    }

    public void setAllowLocal(boolean allowLocal) {
        this.allowLocal = allowLocal;
    }

    public void setAllowOther(boolean allowOther) {
        this.allowOther = allowOther;
    }

    public void setAllowShip(boolean allowShip) {
        this.allowShip = allowShip;
    }

    public void setAllowStay(boolean allowStay) {
        this.allowStay = allowStay;
    }

    public void setAllowSubsidy(boolean allowSubsidy) {
        this.allowSubsidy = allowSubsidy;
    }

    public void setAllowTrain(boolean allowTrain) {
        this.allowTrain = allowTrain;
    }
}
