/*
 * Holds one row of sprinkler head data as a serializable bean of string fields, each with a plain
 * getter and setter. The constructor calls init, which sets every field to an empty string and
 * sets status to a false eclStatus with a not-loaded message, so a new object reads as an empty
 * row that has not been loaded. Values are stored exactly as given, with no parsing, checks or
 * unit conversion. The English and metric fields of a pair are set independently of each other.
 * debug writes the trace flag, the status and every field to standard output.
 */
package net.brinovia;

import java.io.Serializable;

/**
 * This object stores <i>auxiliary data information</i>
 * for a fire sprinkler head search (Head Finder).
 * Each object holds one row of head data, such as manufacturer,
 * orifice, k-factor, temperature, finish, approvals and part data.
 * Note: not implements eclDisplayObject
 */
public class eclAuxDataItemGPFS implements Serializable {
	/**
	 * Read only by isTrace and printed by debug; nothing else in this class acts on it, and init
	 * leaves it unchanged.
	 */
	private boolean trace = false;
    /**
     * Assigned only in init, and no setter here replaces it, so it holds the not-loaded status
     * built there.
     */
    private eclStatus status;
    /**
     * After init every String field below is the empty string, so getters return "" rather than
     * null unless a setter was given null.
     */
    private String mfg_key;
    private String manufacturer;
    private String application;
    private String type_of_head;
    private String hazard;
    private String response;
    /**
     * Each _english/_metric pair holds two separately supplied values; setting one never updates
     * or derives the other.
     */
    private String orifice_english;
    private String orifice_metric;
    private String k_factor_english;
    private String k_factor_metric;
    private String element;
    private String npt_english;
    private String npt_metric;
    private String temperature;
    private String finish;
    private String approvals;
    private String model;
    private String pressure_english;
    private String tech_data_sheet;
    private String special_spacing_english;
    private String special_spacing_metric;
    private String minimum_spacing_english;
    private String minimum_spacing_metric;
    private String temperature_metric;
    private String escutcheon;
    private String notes;
    private String sprinkler_id_number;
    private String wrench;
    private String cabinet;
    private String takeout_english;
    private String takeout_metric;
    private String company;
    private String PN;
    private String whse;
    private String nomenclature;
    private String cost;
    private String retail;
    private String type;
    private String weight;
    private String units;
    private String altPN;
    private String code;
    private String pressure_metric;
    private String dry_head_length_english;
    private String dry_head_length_metric;
    private String dry_drop_lengths_min_max_increment;
    private String max_spacing_english;
    /**
     * The accessors for this field and the next are named getOlds/setOlds and
     * getPreviousHydra/setPreviousHydra, not after the field spelling, which matters when
     * searching for uses.
     */
    private String old_s;
    private String previous_hydra_;
    private String obsolete;


    /**
     * Delegates to init so a new object and a reset object start in the same state.
     */
    public eclAuxDataItemGPFS() {
        init();
    }

    /**
     * init (an eclAuxDataItemGPFS object) to empty values
     */
    public void init() {
        // A new eclStatus is built on every call, so init also discards any status object the row
        // held before.
        this.status = new eclStatus(false, "Error: auxiliary Head Finder information has not been loaded");
        // Every data field is reset, so calling init on a filled object clears all values set
        // through the setters; trace is the one field left as it was.
        mfg_key                              = "";
        manufacturer                         = "";
        application                          = "";
        type_of_head                         = "";
        hazard                               = "";
        response                             = "";
        orifice_english                      = "";
        orifice_metric                       = "";
        k_factor_english                     = "";
        k_factor_metric                      = "";
        element                              = "";
        npt_english                          = "";
        npt_metric                           = "";
        temperature                          = "";
        finish                               = "";
        approvals                            = "";
        model                                = "";
        pressure_english                     = "";
        tech_data_sheet                      = "";
        special_spacing_english              = "";
        special_spacing_metric               = "";
        minimum_spacing_english              = "";
        minimum_spacing_metric               = "";
        temperature_metric                   = "";
        escutcheon                           = "";
        notes                                = "";
        sprinkler_id_number                  = "";
        wrench                               = "";
        cabinet                              = "";
        takeout_english                      = "";
        takeout_metric                       = "";
        company                              = "";
        PN                                   = "";
        whse                                 = "";
        nomenclature                         = "";
        cost                                 = "";
        retail                               = "";
        type                                 = "";
        weight                               = "";
        units                                = "";
        altPN                                = "";
        code                                 = "";
        pressure_metric                      = "";
        dry_head_length_english              = "";
        dry_head_length_metric               = "";
        // The order here matches the declaration and debug order; a new field needs a line in
        // init, a line in debug and its own accessors to stay consistent with the rest.
        dry_drop_lengths_min_max_increment   = "";
        max_spacing_english                  = "";
        old_s                                = "";
        previous_hydra_                      = "";
        obsolete                             = "";
    }

    /**
     * Standard debug method, writes contents of aux data object.
     */
    public void debug() {
        // Output goes to standard output whatever the trace flag, one name = value line per field
        // in declaration order; the heading text differs from the class name, so search logs for
        // eclAuxDataGPFS.
        System.out.println("eclAuxDataGPFS Debug:");
        System.out.println("trace = " + trace );
        // status is set by init from the constructor, so it is non-null here; its own debug output
        // appears between the trace line and the field lines.
        status.debug();
        System.out.println("mfg_key = " + mfg_key);
        System.out.println("manufacturer = " + manufacturer);
        System.out.println("application = " + application);
        System.out.println("type_of_head = " + type_of_head);
        System.out.println("hazard = " + hazard);
        System.out.println("response = " + response);
        System.out.println("orifice_english = " + orifice_english);
        System.out.println("orifice_metric = " + orifice_metric);
        System.out.println("k_factor_english = " + k_factor_english);
        System.out.println("k_factor_metric = " + k_factor_metric);
        System.out.println("element = " + element);
        System.out.println("npt_english = " + npt_english);
        System.out.println("npt_metric = " + npt_metric);
        System.out.println("temperature = " + temperature);
        System.out.println("finish = " + finish);
        System.out.println("approvals = " + approvals);
        System.out.println("model = " + model);
        System.out.println("pressure_english = " + pressure_english);
        System.out.println("tech_data_sheet = " + tech_data_sheet);
        System.out.println("special_spacing_english = " + special_spacing_english);
        System.out.println("special_spacing_metric = " + special_spacing_metric);
        System.out.println("minimum_spacing_english = " + minimum_spacing_english);
        System.out.println("minimum_spacing_metric = " + minimum_spacing_metric);
        System.out.println("temperature_metric = " + temperature_metric);
        System.out.println("escutcheon = " + escutcheon);
        System.out.println("notes = " + notes);
        System.out.println("sprinkler_id_number = " + sprinkler_id_number);
        System.out.println("wrench = " + wrench);
        System.out.println("cabinet = " + cabinet);
        System.out.println("takeout_english = " + takeout_english);
        System.out.println("takeout_metric = " + takeout_metric);        
        System.out.println("company = " + company);
        System.out.println("PN = " + PN);
        System.out.println("whse = " + whse);
        System.out.println("nomenclature = " + nomenclature);
        System.out.println("cost = " + cost);
        System.out.println("retail = " + retail);
        System.out.println("type = " + type);
        System.out.println("weight = " + weight);
        System.out.println("units = " + units);
        System.out.println("altPN = " + altPN);
        System.out.println("code = " + code);
        System.out.println("pressure_metric = " + pressure_metric);
        System.out.println("dry_head_length_english = " + dry_head_length_english);
        System.out.println("dry_head_length_metric = " + dry_head_length_metric);
        System.out.println("dry_drop_lengths_min_max_increment = " + dry_drop_lengths_min_max_increment);
        System.out.println("max_spacing_english = " + max_spacing_english);
        System.out.println("old_s = " + old_s);
        System.out.println("previous_hydra_ = " + previous_hydra_);
        // Last line printed; rows written by consecutive debug calls are separated only by the
        // next heading line.
        System.out.println("obsolete = " + obsolete);
    }


    /**
     * The flag is only stored; this class does not consult it when printing or storing values.
     */
    public boolean isTrace() {
	    return trace;
	}
	public void setTrace(boolean trace) {
	    this.trace = trace;
	}

	/**
	 * Returns the held eclStatus itself, not a copy, so a caller sees the not-loaded status
	 * created by init.
	 */
	public eclStatus getStatus() {
        return status;
    }

    /**
     * Getters return the field reference directly; because String is immutable, callers cannot
     * change the stored value through it.
     */
    public String getMfgKey() {
        return mfg_key;
    }

    /**
     * Setters store the argument as given, including null or untrimmed text; a stored null is
     * returned as null by the getter and prints as "null" in debug.
     */
    public void setMfgKey(String value) {
        this.mfg_key = value;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String value) {
        this.manufacturer = value;
    }
    public String getApplication() {
        return application;
    }

    public void setApplication(String value) {
        this.application = value;
    }
    
    public String getTypeOfHead() {
        return type_of_head;
    }

    public void setTypeOfHead(String value) {
        this.type_of_head = value;
    }
    
    public String getHazard() {
        return hazard;
    }

    public void setHazard(String value) {
        this.hazard = value;
    }
        
    public String getResponse() {
        return response;
    }

    public void setResponse(String value) {
        this.response = value;
    }
    
    public String getOrificeEnglish() {
        return orifice_english;
    }

    public void setOrificeEnglish(String value) {
        this.orifice_english = value;
    }

    public String getOrificeMetric() {
        return orifice_metric;
    }

    public void setOrificeMetric(String value) {
        this.orifice_metric = value;
    }

    /**
     * K-factor values are kept as text, so any numeric use by a caller needs its own parsing and
     * its own handling of the empty string left by init.
     */
    public String getKFactorEnglish() {
        return k_factor_english;
    }

    public void setKFactorEnglish(String value) {
        this.k_factor_english = value;
    }

    public String getKFactorMetric() {
        return k_factor_metric;
    }

    public void setKFactorMetric(String value) {
        this.k_factor_metric = value;
    }

    public String getElement() {
        return element;
    }

    public void setElement(String value)
    {
        this.element = value;
    }
    
    public String getNPTEnglish() {
        return npt_english;
    }

    public void setNPTEnglish(String value) {
        this.npt_english = value;
    }

    public String getNPTMetric() {
        return npt_metric;
    }

    public void setNPTMetric(String value) {
        this.npt_metric = value;
    }

    /**
     * temperature and temperature_metric are separate fields; the metric one has its own accessors
     * further down and is never filled from this one.
     */
    public String getTemperature() {
        return temperature;
    }
    public void setTemperature(String value) {
        this.temperature = value;
    }
    public String getFinish() {
        return finish;
    }

    public void setFinish(String value) {
        this.finish = value;
    }

    public String getApprovals() {
        return approvals;
    }

    public void setApprovals(String value) {
        this.approvals = value;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String value) {
        this.model = value;
    }

    public String getPressureEnglish() {
        return pressure_english;
    }

    public void setPressureEnglish(String value) {
        this.pressure_english = value;
    }

    public String getTechDataSheet() {
        return tech_data_sheet;
    }

    public void setTechDataSheet(String value) {
        this.tech_data_sheet = value;
    }

    public String getSpecialSpacingEnglish() {
        return special_spacing_english;
    }

    public void setSpecialSpacingEnglish(String value) {
        this.special_spacing_english = value;
    }

    public String getSpecialSpacingMetric() { return special_spacing_metric; }

    public void setSpecialSpacingMetric(String value) { this.special_spacing_metric = value; }

    public String getMinimumSpacingEnglish() {
        return minimum_spacing_english;
    }

    public void setMinimumSpacingEnglish(String value) {
        this.minimum_spacing_english = value;
    }

    public String getMinimumSpacingMetric() {
        return minimum_spacing_metric;
    }

    public void setMinimumSpacingMetric(String value) {
        this.minimum_spacing_metric = value;
    }

    public String getTemperatureMetric() {
        return temperature_metric;
    }

    public void setTemperatureMetric(String value) {
        this.temperature_metric = value;
    }

    public String getEscutcheon() {
        return escutcheon;
    }

    public void setEscutcheon(String value) {
        this.escutcheon = value;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String value) {
        this.notes = value;
    }

    /**
     * equals and hashCode are not overridden, so two rows holding the same sprinkler ID, model or
     * other values are still distinct objects in collections.
     */
    public String getSprinklerIDNumber() {
        return sprinkler_id_number;
    }

    public void setSprinklerIDNumber(String value) {
        this.sprinkler_id_number = value;
    }

    public String getWrench() {
        return wrench;
    }

    public void setWrench(String value) {
        this.wrench = value;
    }

    public String getCabinet() {
        return cabinet;
    }

    public void setCabinet(String value) {
        this.cabinet = value;
    }

    public String getTakeoutEnglish() {
        return takeout_english;
    }

    public void setTakeoutEnglish(String value) {
        this.takeout_english = value;
    }

    public String getTakeoutMetric() {
        return takeout_metric;
    }

    public void setTakeoutMetric(String value) {
        this.takeout_metric = value;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String value) {
        this.company = value;
    }

    /**
     * PN and altPN are separate fields; setting one leaves the other untouched.
     */
    public String getPN() {
        return PN;
    }

    public void setPN(String value) {
        this.PN = value;
    }

    public String getWhse() {
        return whse;
    }

    public void setWhse(String value) {
        this.whse = value;
    }

    public String getNomenclature() {
        return nomenclature;
    }

    public void setNomenclature(String value) {
        this.nomenclature = value;
    }

    /**
     * Cost and retail are strings, not numbers, so comparing or summing them needs parsing by the
     * caller; an unset value is the empty string from init.
     */
    public String getCost() {
        return cost;
    }

    public void setCost(String value) {
        this.cost = value;
    }

    public String getRetail() {
        return retail;
    }

    public void setRetail(String value) {
        this.retail = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String value) {
        this.type = value;
    }

    /**
     * Weight and units are stored apart; neither setter reads or changes the other.
     */
    public String getWeight() { return weight; }

    public void setWeight(String value) { this.weight = value; }

    public String getUnits() { return units; }

    public void setUnits(String value) { this.units = value; }

    public String getAltPN() { return altPN; }

    public void setAltPN(String value) { this.altPN = value; }

    public String getCode() { return code; }

    public void setCode(String value) { this.code = value; }

    public String getPressureMetric() {
        return pressure_metric;
    }

    public void setPressureMetric(String value) {
        this.pressure_metric = value;
    }

    public String getDryHeadLengthEnglish() {
        return dry_head_length_english;
    }

    public void setDryHeadLengthEnglish(String value) {
        this.dry_head_length_english = value;
    }

    public String getDryHeadLengthMetric() {
        return dry_head_length_metric;
    }

    public void setDryHeadLengthMetric(String value) {
        this.dry_head_length_metric = value;
    }

    /**
     * Holds the whole min/max/increment text in one string; the class does not split it into
     * parts.
     */
    public String getDryDropLengthsMinMaxIncrement() {
        return dry_drop_lengths_min_max_increment;
    }

    public void setDryDropLengthsMinMaxIncrement(String value) {
        this.dry_drop_lengths_min_max_increment = value;
    }

    public String getMaxSpacingEnglish() {
        return max_spacing_english;
    }

    public void setMaxSpacingEnglish(String value) {
        this.max_spacing_english = value;
    }

    public String getOlds() {
        return old_s;
    }

    public void setOlds(String value) {
        this.old_s = value;
    }

    public String getPreviousHydra() {
        return previous_hydra_;
    }

    public void setPreviousHydra(String value) {
        this.previous_hydra_ = value;
    }

    /**
     * Kept as free text rather than a boolean, so callers test its content themselves; init leaves
     * it empty.
     */
    public String getObsolete() {
        return obsolete;
    }

    public void setObsolete(String value) {
        this.obsolete = value;
    }
}
