package events

/** A decoration was put on or claimed, under the name the SVIP privilege tab hears it by. */
typealias DecorationEquipEvent = event.DecorationUpdateEvent
