package app.core.accessors

import app.core.types.Getter

/** Accessor/Getter combined interface */
interface Source<R> : Accessor<R>, Getter<R>
