/*
 * Holds one saved search as ten strings: the table's row key slno plus the nine vehicle fields.
 * Each has a getter and a setter, with no checks on the values. Because it is Serializable, an
 * instance can be written with Java serialization, for example as a Serializable extra in a Bundle
 * or Intent.
 */
package com.fensabex.vehicle.registration.recent;

import java.io.Serializable;

public class RecentSearch_Model implements Serializable {
    // RegistrationNo, OwnerName, VehicleClass, MakerModel, RegistrationDate, rto, FuelType, ChasiNo, EngineNo
    String slno, RegistrationNo, OwnerName, VehicleClass, MakerModel, RegistrationDate, rto, FuelType, EngineNo, ChasiNo;

    public String getChasiNo() {
        return ChasiNo;
    }

    public void setChasiNo(String chasiNo) {
        ChasiNo = chasiNo;
    }


    /**
     * The table's integer primary key, kept here in its text form.
     */
    public String getSlno() {
        return slno;
    }

    public void setSlno(String slno) {
        this.slno = slno;
    }

    public String getRegistrationNo() {
        return RegistrationNo;
    }

    public void setRegistrationNo(String registrationNo) {
        this.RegistrationNo = registrationNo;
    }

    public String getOwnerName() {
        return OwnerName;
    }

    public void setOwnerName(String OwnerName) {
        this.OwnerName = OwnerName;
    }

    public String getVehicleClass() {
        return VehicleClass;
    }

    public void setVehicleClass(String VehicleClass) {
        this.VehicleClass = VehicleClass;
    }

    public String getMakerModel() {
        return MakerModel;
    }

    public void setMakerModel(String MakerModel) {
        this.MakerModel = MakerModel;
    }

    public String getRegistrationDate() {
        return RegistrationDate;
    }

    public void setRegistrationDate(String RegistrationDate) {
        this.RegistrationDate = RegistrationDate;
    }

    public String getRto() {
        return rto;
    }

    public void setRto(String rto) {
        this.rto = rto;
    }

    public String getFuelType() {
        return FuelType;
    }

    public void setFuelType(String FuelType) {
        this.FuelType = FuelType;
    }

    public String getEngineNo() {
        return EngineNo;
    }

    public void setEngineNo(String EngineNo) {
        this.EngineNo = EngineNo;
    }
}
