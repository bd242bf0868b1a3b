/*
 * A plain mutable holder for one feed entry: 28 text fields filled once by the constructor, then
 * read or replaced one at a time through a getter and a setter for each. Every value is kept as a
 * String, including sizes, flags and counts, and nothing is parsed, checked or defaulted here. Any
 * conversion, validation or null handling is left to the code that builds or reads the item.
 */
package com.zenrano.radiodjtom2;

public class LivefeedItem {
    /**
     * The class does not override equals or hashCode, so two items holding the same idlivefeeds
     * are still distinct objects in sets and maps.
     */
    private String idlivefeeds;
    /**
     * Stored exactly as received; the class never parses it, so its format is whatever the caller
     * passes in, and any date comparison has to parse it first.
     */
    private String date_publication;
    private String message;
    private String auteur;
    private String urlyoutube;
    private String idyoutube;
    private String type;
    private String auteur_nom;
    private String auteur_photo;
    private String photo;
    /**
     * Width and height are text, not numbers; a reader needing pixels must parse them, and
     * Integer.parseInt throws NumberFormatException on null or non-numeric text.
     */
    private String photo_width;
    private String photo_height;
    private String type_perso;
    private String question;

    /**
     * Held as a String rather than a boolean, so any test on it is a text comparison done by the
     * caller.
     */
    private String sondageactif;
    /**
     * There are exactly five numbered reponse slots and five numbered resultat slots; a sixth
     * would need a new field, constructor parameter and accessor pair. Unused slots hold whatever
     * the constructor received, null included.
     */
    private String reponse1;
    private String reponse2;
    private String reponse3;
    private String reponse4;
    private String reponse5;
    /**
     * The resultat values are text as well; summing or comparing them needs parsing first.
     */
    private String resultat1;
    private String resultat2;
    private String resultat3;
    private String resultat4;
    private String resultat5;
    private String titre;
    private String description;
    private String lien;

    /**
     * All 28 parameters are Strings in the same order as the fields, so swapping two arguments at
     * a call site still compiles and silently fills the wrong fields. Adding a field means
     * changing this signature and every caller together. Null is accepted for any argument.
     */
    public LivefeedItem(String idlivefeeds, String date_publication, String message, String auteur, String urlyoutube, String idyoutube, String type, String auteur_nom, String auteur_photo, String photo, String photo_width, String photo_height, String type_perso,
                        String question, String sondageactif, String reponse1, String reponse2, String reponse3, String reponse4, String reponse5, String resultat1, String resultat2, String resultat3, String resultat4, String resultat5, String titre, String description, String lien) {
        this.idlivefeeds = idlivefeeds;
        this.date_publication = date_publication;
        this.message = message;
        this.auteur = auteur;
        this.urlyoutube = urlyoutube;
        this.idyoutube = idyoutube;
        this.type = type;
        this.auteur_nom = auteur_nom;
        this.auteur_photo = auteur_photo;
        this.photo = photo;
        this.photo_width = photo_width;
        this.photo_height = photo_height;
        this.type_perso = type_perso;
        this.question = question;
        this.sondageactif = sondageactif;
        this.reponse1 = reponse1;
        this.reponse2 = reponse2;
        this.reponse3 = reponse3;
        this.reponse4 = reponse4;
        this.reponse5 = reponse5;
        this.resultat1 = resultat1;
        this.resultat2 = resultat2;
        this.resultat3 = resultat3;
        this.resultat4 = resultat4;
        this.resultat5 = resultat5;
        this.titre = titre;
        this.description = description;
        this.lien = lien;
    }

    /**
     * Accessors neither validate nor transform; a setter replaces the value in place, so every
     * holder of the same item sees the change at once.
     */
    public String getIdlivefeeds() {
        return idlivefeeds;
    }

    public void setIdlivefeeds(String idlivefeeds) {
        this.idlivefeeds = idlivefeeds;
    }

    public String getDate_publication() {
        return date_publication;
    }

    public void setDate_publication(String date_publication) {
        this.date_publication = date_publication;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAuteur() {
        return auteur;
    }

    public void setAuteur(String auteur) {
        this.auteur = auteur;
    }

    public String getUrlyoutube() {
        return urlyoutube;
    }

    public void setUrlyoutube(String urlyoutube) {
        this.urlyoutube = urlyoutube;
    }

    public String getIdyoutube() {
        return idyoutube;
    }

    public void setIdyoutube(String idyoutube) {
        this.idyoutube = idyoutube;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAuteur_nom() {
        return auteur_nom;
    }

    public void setAuteur_nom(String auteur_nom) {
        this.auteur_nom = auteur_nom;
    }

    public String getAuteur_photo() {
        return auteur_photo;
    }

    public void setAuteur_photo(String auteur_photo) {
        this.auteur_photo = auteur_photo;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getPhoto_width() {
        return photo_width;
    }

    public void setPhoto_width(String photo_width) {
        this.photo_width = photo_width;
    }

    public String getPhoto_height() {
        return photo_height;
    }

    public void setPhoto_height(String photo_height) {
        this.photo_height = photo_height;
    }

    public String getType_perso() {
        return type_perso;
    }

    public void setType_perso(String type_perso) {
        this.type_perso = type_perso;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    /**
     * Returns the raw text unchanged.
     */
    public String getSondageactif() {
        return sondageactif;
    }

    public void setSondageactif(String sondageactif) {
        this.sondageactif = sondageactif;
    }

    public String getReponse1() {
        return reponse1;
    }

    public void setReponse1(String reponse1) {
        this.reponse1 = reponse1;
    }

    public String getReponse2() {
        return reponse2;
    }

    public void setReponse2(String reponse2) {
        this.reponse2 = reponse2;
    }

    public String getReponse3() {
        return reponse3;
    }

    public void setReponse3(String reponse3) {
        this.reponse3 = reponse3;
    }

    public String getReponse4() {
        return reponse4;
    }

    public void setReponse4(String reponse4) {
        this.reponse4 = reponse4;
    }

    public String getReponse5() {
        return reponse5;
    }

    public void setReponse5(String reponse5) {
        this.reponse5 = reponse5;
    }

    public String getResultat1() {
        return resultat1;
    }

    public void setResultat1(String resultat1) {
        this.resultat1 = resultat1;
    }

    public String getResultat2() {
        return resultat2;
    }

    public void setResultat2(String resultat2) {
        this.resultat2 = resultat2;
    }

    public String getResultat3() {
        return resultat3;
    }

    public void setResultat3(String resultat3) {
        this.resultat3 = resultat3;
    }

    public String getResultat4() {
        return resultat4;
    }

    public void setResultat4(String resultat4) {
        this.resultat4 = resultat4;
    }

    public String getResultat5() {
        return resultat5;
    }

    public void setResultat5(String resultat5) {
        this.resultat5 = resultat5;
    }

    public String getTitre() {
        return titre;
    }

    public void setTitre(String titre) {
        this.titre = titre;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Like every other field, lien stays null if null was passed to the constructor and never set
     * since.
     */
    public String getLien() {
        return lien;
    }

    public void setLien(String lien) {
        this.lien = lien;
    }
}
