/*
 * Enumerates the five player states; their ordinals follow this listed order.
 */
package com.zenrano.radiodjtom2;

public enum PlayerState{
    INITIALISE,
    CHARGEMENT,
    EN_LECTURE,
    EN_ARRET,
    EN_ERREUR,
}
