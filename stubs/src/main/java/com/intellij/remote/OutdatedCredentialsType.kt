// Stand-in for the host IDE's outdated credentials type: a type whose credentials migrate to a newer type.
package com.intellij.remote

import com.intellij.openapi.project.Project

interface OutdatedCredentialsType<NewT, OldT> {
  fun transformToNewerType(credentials: OldT, project: Project?): Pair<CredentialsType<NewT>, NewT>
}
