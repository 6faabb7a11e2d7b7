<?xpl version="1.0" encoding="utf-8"?>
<library name="City Library" city="Utrecht">
  <!-- one shelf per subject -->
  <shelf subject="poetry">
    <book id="b1" lang="en">
      <title>Leaves of Grass</title>
      <author>Walt Whitman</author>
    </book>
    <book id="b2" lang="nl">
      <title>Verzamelde gedichten</title>
    </book>
  </shelf>
</library>
