package solleno.recorder.lite.google;

/** Binder interface of ServiceMyCarRecorder; the recorder only binds to it, it calls no method. */
interface IRecorderService {
}
